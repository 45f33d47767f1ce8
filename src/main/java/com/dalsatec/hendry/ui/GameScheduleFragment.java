/*
 * Shows the rounds (an EventTurnInfo array) of one match in a pull-down list and opens the result
 * page for a round when its confirm widget is tapped. The match and member ids come from the
 * fragment arguments when there are any. Otherwise they come from the shared GameDrawerFragment
 * instance and the logged-in member, and rounds already held by the drawer are reused without a
 * request. GameScheduleGet does the loading and reports back through getData, which ends the
 * loading indicators and then either creates the adapter or refreshes it. Pull-to-refresh and
 * load-more both request the same data again.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.GameScheduleAdapter;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.GameScheduleGet;
import com.dalsatec.hendry.entity.EventTurnInfo;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.OnListItemClickListener;
import com.dalsatec.hendry.widget.PullDownView;

public class GameScheduleFragment extends Fragment implements PullDownView.OnPullDownListener, OnAsyncTaskUpdateListener,OnListItemClickListener  {

	/**
	 * Inflated once and kept, so later onCreateView calls return the same list and adapter instead
	 * of rebuilding them.
	 */
	private View view;

	private PullDownView games_pulldown;

	private GameScheduleAdapter scheduleAdapter;

	private Games game;

	/**
	 * Rounds currently shown. Null means nothing is loaded yet, which makes init start with an
	 * empty adapter and makes onResume request data.
	 */
	private EventTurnInfo[] turnInfos;

	private GameScheduleGet scheduleGet;

	/**
	 * Boxed so that null can mean no member, which onRefresh checks before requesting.
	 */
	private Long memberId;

	private Long matchId;
	
	/**
	 * Set only from the arguments. When true, onResume requests data even if rounds are already
	 * present.
	 */
	private boolean isHistory = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host must be a BaseGameActivity, because the title call below casts to it.
		super.onCreate(savedInstanceState);
		((BaseGameActivity)getActivity()).setTitle(getResources().getString(R.string.game_schedule));
		// Failures here are only printed, so the ids or rounds can stay null; onRefresh turns a
		// null memberId into the no-data state.
		try {
			if (getArguments() != null) {
				Bundle bundle = getArguments();
				// Bundle.getLong returns 0 for an absent key, so on this path the ids are never
				// null.
				memberId = bundle.getLong("memberId");
				matchId = bundle.getLong("matchId");
				isHistory = bundle.getBoolean("isHistory");
			} else {
				// The drawer's rounds may be null here; in that case onResume requests them.
				game = GameDrawerFragment.getInstance().game;
				memberId = MainApplication.getInstance().getMember().getMemberId();
				matchId = game.getId();
				turnInfos = GameDrawerFragment.getInstance().turnInfos;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and set up only on the first call.
		if (view == null) {
			view = inflater.inflate(R.layout.games_fragment_layout, container,
					false);
			findView(view);
			init();
		}
		// A kept view can still be attached to its old container, and a view that has a parent
		// cannot be added again, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Requests data in history mode or when no rounds were handed over. Rounds taken from
			// the drawer are shown without a request.
			if(isHistory||turnInfos==null){
				scheduleGet = new GameScheduleGet(getActivity(), matchId,
						memberId);
				scheduleGet.setListener(this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		// With no rounds, the adapter starts empty and the loading state stays until getData
		// arrives. With rounds, the indicators are closed now because no response will come to
		// close them.
		if (turnInfos == null) {
			scheduleAdapter = new GameScheduleAdapter(getActivity(), null,this);
		} else {
			games_pulldown.setHideCenterLoading();
			games_pulldown.RefreshComplete();
			games_pulldown.notifyDidMore();
			scheduleAdapter = new GameScheduleAdapter(getActivity(), turnInfos,this);
		}

		games_pulldown.setAdapter(scheduleAdapter);
	}

	private void findView(View view) {
		games_pulldown = (PullDownView) view
				.findViewById(R.id.games_pulldown);

		games_pulldown.setOnPullDownListener(this);
		games_pulldown.setHideFooter();
		games_pulldown.setPadding(10,0,10,0);
		games_pulldown.getListView().setDivider(null);
		games_pulldown.getListView().setDividerHeight(12);
	}

	@Override
	public void onRefresh() {
		try {
			// With no member id, the list goes straight to the no-data state instead of
			// requesting.
			if(memberId==null){
				games_pulldown.setHideCenterLoading();
				games_pulldown.RefreshComplete();
				games_pulldown.notifyDidMore();
				games_pulldown.setNoDataStatus(0);
			}else{
				scheduleGet = new GameScheduleGet(getActivity(), matchId, memberId);
				scheduleGet.setListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMore() {
		// There is no paging; load-more reloads the whole schedule just as refresh does.
		onRefresh();
	}

	@Override
	public void getData(Object obj, String message) {
		// The indicators are stopped before anything else, so every response, including a failed
		// one, ends the loading state.
		games_pulldown.setHideCenterLoading();
		games_pulldown.RefreshComplete();
		games_pulldown.notifyDidMore();
		// A message is shown whether or not data came with it.
		if (message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
		if (obj == null) {
			// 当前没有任何赛事
			games_pulldown.setNoDataStatus(0);
		} else {
			// A result of any other type is ignored and the previous list stays. An empty array
			// sets no-data status 0 but still refreshes the adapter, which clears the rows.
			if (obj instanceof EventTurnInfo[]) {
				turnInfos = (EventTurnInfo[]) obj;
				if (turnInfos.length > 0) {
					games_pulldown.setNoDataStatus(1);
				} else {
					games_pulldown.setNoDataStatus(0);
				}
				// Creates and attaches an adapter if none exists; otherwise it gives the new array
				// to the existing adapter.
				if (scheduleAdapter == null) {
					scheduleAdapter = new GameScheduleAdapter(getActivity(), turnInfos,this);
					games_pulldown.setAdapter(scheduleAdapter);
				} else {
					scheduleAdapter.refresh(turnInfos);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scheduleAdapter != null) {
			scheduleAdapter.clearCache();
		}
	}

	@Override
	public void onListItemClick(View item, View widget, int position, int which) {
		switch (which) {
		case R.id.game_tv_confirm:
			// Only the confirm widget reacts. The tapped round is passed as a Serializable under
			// "turninfo" to EventResultCheckFragment, which is switched in with the tag "result".
			EventTurnInfo turnInfo = (EventTurnInfo) scheduleAdapter.getItem(position);
			Bundle bundle=new Bundle();
			bundle.putSerializable("turninfo", turnInfo);
			((BaseGameActivity)getActivity()).switchFragment(new EventResultCheckFragment(), "result", bundle);
			break;
		default:
			break;
		}
	}

}
