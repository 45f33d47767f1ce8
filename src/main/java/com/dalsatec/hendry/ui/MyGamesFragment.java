/*
 * Lists the logged-in member's games in a pull-down list. The fragment is kept as one shared
 * instance that reuses its inflated view across onCreateView calls. Each load creates a MyGamesGet
 * task for the current member, and the task's getData callback replaces the adapter's contents;
 * without a member the list goes straight to its empty state. Load-more reloads the whole list
 * rather than appending. Tapping an item's proc button either sends the user to login or hands the
 * game to GameDrawerFragment and opens BaseGameActivity.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.MyGamesAdapter;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.MyGamesGet;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.OnListItemClickListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.PullDownView;

public class MyGamesFragment extends Fragment implements PullDownView.OnPullDownListener,OnAsyncTaskUpdateListener,OnListItemClickListener{
	private static MyGamesFragment allGamesFragment;
	private PullDownView games_pulldown;
	private Games[] games;
	private MyGamesAdapter allGamesAdapter;
	private MyGamesGet allGamesGet;
	private View view;
	
	/**
	 * Returns the one shared instance, creating it on first use or after clearCache has dropped
	 * it.
	 */
	public static MyGamesFragment getInstance() {
		if (allGamesFragment == null) {
			allGamesFragment = new MyGamesFragment();
		}
		return allGamesFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(view == null){
			view = inflater.inflate(R.layout.games_fragment_layout, container, false);
			findView(view);
			init();
		}
		// A cached view may still be attached to a container from an earlier creation. Android
		// lets a view have only one parent, so the view is detached before it is returned.
		ViewGroup p = (ViewGroup) view.getParent();
		if(p != null){
			p.removeView(view);
		}
		
		return view;
	}
	
	private void init(){
		allGamesAdapter = new MyGamesAdapter(getActivity(), null, MyGamesFragment.this);
		games_pulldown.setAdapter(allGamesAdapter);
		
		// With nobody logged in no task is created, and the loading and refresh indicators are
		// closed before the list shows its empty state.
		if(MainApplication.getInstance().getMember() == null ){
			games_pulldown.setHideCenterLoading();
			games_pulldown.RefreshComplete();
			games_pulldown.notifyDidMore();
			games_pulldown.setNoDataStatus(0);
		}else{
			try {
				allGamesGet = new MyGamesGet(getActivity(), MainApplication.getInstance().getMember().getMemberId(), "-1");
				allGamesGet.setListener(MyGamesFragment.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void findView(View view){
		games_pulldown = (PullDownView) view.findViewById(R.id.games_pulldown);
		games_pulldown.setOnPullDownListener(this);
		games_pulldown.setHideFooter();
		games_pulldown.getListView().setDivider(null);
		games_pulldown.getListView().setDividerHeight(12);
	}

	@Override
	public void onRefresh() {
		if(MainApplication.getInstance().getMember() == null){
			games_pulldown.setHideCenterLoading();
			games_pulldown.RefreshComplete();
			games_pulldown.notifyDidMore();
			games_pulldown.setNoDataStatus(0);
		}else{
			// A new task is built on every refresh, and the previous one is simply replaced in the
			// field.
			allGamesGet = new MyGamesGet(getActivity(), MainApplication.getInstance().getMember().getMemberId(), "-1");
			allGamesGet.setListener(MyGamesFragment.this);
		}
	}

	@Override
	public void onMore() {
		// There is no paging here; asking for more reruns a full refresh.
		onRefresh();
	}

	@Override
	public void getData(Object obj, String message) {
		games_pulldown.setHideCenterLoading();
		games_pulldown.RefreshComplete();
		games_pulldown.notifyDidMore();
		if (message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}

		if (obj == null) {
			games_pulldown.setNoDataStatus(0);
		} else if (obj instanceof Games[]) {
			Games[] dt = (Games[]) obj;
			games = dt;
			// An empty result shows the same no-data state as a null one.
			if(games.length <= 0){
				games_pulldown.setNoDataStatus(0);
			}else{
				games_pulldown.setNoDataStatus(1);
			}
			if (allGamesAdapter == null) {
				allGamesAdapter = new MyGamesAdapter(getActivity(), games, MyGamesFragment.this);
				games_pulldown.setAdapter(allGamesAdapter);
			} else {
				allGamesAdapter.refresh(games);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void clearCache(){
		if(allGamesAdapter!=null){
			allGamesAdapter.clearCache();
		}
		// Dropping the static reference makes the next getInstance call build a fresh fragment.
		allGamesFragment = null;
	}

	@Override
	public void onListItemClick(View item, View widget, int position, int which) {
		Games game = (Games) allGamesAdapter.getItem(position);
		switch(which){
		case R.id.games_item_btn_proc:
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(getActivity(), LoginActivity.class);
				getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}else{
				// The game and the from-my-games flag are set on the shared GameDrawerFragment
				// before BaseGameActivity starts, so that screen finds them already in place; the
				// game's category travels as gameType.
				GameDrawerFragment.getInstance().game = game;
				GameDrawerFragment.getInstance().isFromMyGame = true;
				Bundle bundle = new Bundle();
				bundle.putString("gameType", game.getCategory());
				new startIntent(getActivity(), BaseGameActivity.class, bundle);
				getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			break;
		}
	}
}
