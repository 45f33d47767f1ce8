/*
 * Lists the games MyGamesGet returns for the current member in a pull-to-refresh list, and opens a
 * sign-in table or schedule for a chosen game. One request object is kept and reused for both
 * refresh and load-more. Its replies arrive in getData, which updates the single adapter.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.GameHistoryAdapter;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.MyGamesGet;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.OnListItemClickListener;
import com.dalsatec.hendry.widget.PullDownView;

public class GameHistoryFragment extends Fragment implements PullDownView.OnPullDownListener, OnAsyncTaskUpdateListener,
		OnListItemClickListener {

	private PullDownView games_pulldown;
	private GameHistoryAdapter historyAdapter;
	
	private MyGamesGet allGamesGet;
	private Games [] games;
	
	private View view;

	/**
	 * The host must be a BaseGameActivity, since the title is set through it here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((BaseGameActivity) getActivity()).setTitle(getResources().getString(R.string.game_history_title));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused; it is detached from any previous parent before
		// being returned, because a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.games_fragment_layout, container, false);
			findView(view);
			init();
		}
		
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		
		return view;
	}

	
	private void init() {
		// The adapter starts with no games and is filled later through refresh in getData.
		historyAdapter = new GameHistoryAdapter(getActivity(), null, this);
		games_pulldown.setAdapter(historyAdapter);
		
		// If building the request throws, for example because there is no signed-in member,
		// allGamesGet stays null and onRefresh later retries or shows the empty state.
		try {
			allGamesGet = new MyGamesGet(getActivity(), MainApplication.getInstance().getMember().getMemberId(), "2");
			allGamesGet.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findView(View view) {
		games_pulldown = (PullDownView) view.findViewById(R.id.games_pulldown);
		games_pulldown.setOnPullDownListener(this);
		games_pulldown.setHideFooter();
		// No divider line is drawn, but rows keep 12 pixels of spacing.
		games_pulldown.getListView().setDivider(null);
		games_pulldown.getListView().setDividerHeight(12);
	}

	/**
	 * Also used for load-more. Without a member no request can be made, so all loading indicators
	 * are stopped and the empty state is shown.
	 */
	@Override
	public void onRefresh() {
		if (allGamesGet == null) {
			if (MainApplication.getInstance().getMember() == null) {
				games_pulldown.setHideCenterLoading();
				games_pulldown.RefreshComplete();
				games_pulldown.notifyDidMore();
				games_pulldown.setNoDataStatus(0);
			} else {
				allGamesGet = new MyGamesGet(getActivity(), MainApplication.getInstance().getMember().getMemberId(), "2");
				allGamesGet.setListener(this);
			}
		} else {
			allGamesGet.refresh();
		}
	}

	@Override
	public void onMore() {
		onRefresh();
	}

	@Override
	public void getData(Object obj, String tips) {
		// Indicators are stopped on every reply, including failures. setNoDataStatus gets 0 for a
		// null reply or an empty array and 1 when games arrived.
		games_pulldown.setHideCenterLoading();
		games_pulldown.RefreshComplete();
		games_pulldown.notifyDidMore();
		if (tips != null) {
			Toast.makeText(getActivity(), tips, Toast.LENGTH_LONG).show();
		}
		if (obj == null) {
			games_pulldown.setNoDataStatus(0);
		} else if (obj instanceof Games[]) {
			games = (Games[]) obj;
			
			if (games.length <= 0) {
				games_pulldown.setNoDataStatus(0);
			} else {
				games_pulldown.setNoDataStatus(1);
			}
			
			if (historyAdapter == null) {
				historyAdapter = new GameHistoryAdapter(getActivity(), games, this);
				games_pulldown.setAdapter(historyAdapter);
			} else {
				historyAdapter.refresh(games);
			}
		}
	}

	/**
	 * which is the id of the tapped button. The bundle always marks the request as history;
	 * matchId is added only when the row has a game, and memberId only when a member is also
	 * signed in. Other button ids do nothing.
	 */
	@Override
	public void onListItemClick(View item, View widget, int position, int which) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isHistory", true);
		Games games = (Games) historyAdapter.getItem(position);
		if (games != null) {
			if (MainApplication.getInstance().getMember() != null) {
				bundle.putLong("memberId", MainApplication.getInstance().getMember().getMemberId());
			}
			bundle.putLong("matchId", games.getId());
		}
		
		switch (which) {
		case R.id.history_item_btn_table:
			((BaseGameActivity)getActivity()).switchFragment(new CheckTableFragment(), "sign_table", bundle);
			break;
		case R.id.history_item_btn_score:
			((BaseGameActivity)getActivity()).switchFragment(new GameScheduleFragment(), "schedule", bundle);
			break;
		default:
			break;
		}
	}

}
