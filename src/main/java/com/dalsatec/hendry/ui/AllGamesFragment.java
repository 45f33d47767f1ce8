/*
 * Shows a pull-down list of games that AllGamesGet loads and delivers back through getData, with
 * optional city, status and type filters. One fragment instance is shared through a static field
 * until clearCache drops it. Tapping join requires a logged-in member. It then fetches the
 * member's games once with MyGamesGet, blocks a second entry with the same match number and
 * category, and checks that the game accepts sign-ups before opening BaseGameActivity. Both the
 * detail and join paths pass the chosen game through GameDrawerFragment's shared field.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.AllGamesAdapter;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.AllGamesGet;
import com.dalsatec.hendry.asynctask.MyGamesGet;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.OnListItemClickListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.PullDownView;

public class AllGamesFragment extends Fragment implements
		PullDownView.OnPullDownListener, OnAsyncTaskUpdateListener,
		OnListItemClickListener {

	/**
	 * Lives until clearCache sets it to null, so getInstance returns the same fragment, along with
	 * its cached view and data, across screens.
	 */
	private static AllGamesFragment allGamesFragment = null;
	private PullDownView games_pulldown;
	private View view;
	private AllGamesAdapter allGamesAdapter;
	private String gameStatus, gameType, cityCode;
	private Games games[];
	private Games myGames[];
	/**
	 * Cached after the first successful MyGamesGet, so later join taps skip the network check;
	 * clearCache does not reset it.
	 */
	private boolean isSigned = false;

	private AllGamesGet allGamesGet;

	public static AllGamesFragment getInstance() {
		if (allGamesFragment == null) {
			allGamesFragment = new AllGamesFragment();
		}
		return allGamesFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.games_fragment_layout, container,
					false);

			findView(view);
			init();
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，
		// 要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void init() {
		// Starts with no data and no filters; the list fills when the loader calls getData.
		allGamesAdapter = new AllGamesAdapter(getActivity(), null, this);
		games_pulldown.setAdapter(allGamesAdapter);

		allGamesGet = new AllGamesGet(getActivity(), null, null, null);
		allGamesGet.setListener(this);
	}

	private void findView(View view) {
		games_pulldown = (PullDownView) view.findViewById(R.id.games_pulldown);

		games_pulldown.setOnPullDownListener(this);
		games_pulldown.setHideFooter();
		games_pulldown.getListView().setDivider(null);
		games_pulldown.getListView().setDividerHeight(12);
	}

	@Override
	public void onRefresh() {
		// The loader is normally already built by init, so refresh is the usual path; the create
		// branch applies the filters last stored by search.
		if (allGamesGet == null) {
			allGamesGet = new AllGamesGet(getActivity(), cityCode, gameStatus,
					gameType);
			allGamesGet.setListener(this);
		} else {
			allGamesGet.refresh();
		}
	}

	@Override
	public void onMore() {
		if (allGamesGet == null) {
			allGamesGet = new AllGamesGet(getActivity(), cityCode, gameStatus,
					gameType);
			allGamesGet.setListener(this);
		} else {
			// Passes the games already shown so the loader can extend them with the current
			// filters.
			allGamesGet.getMore(games, cityCode, gameStatus, gameType);
		}
	}

	public void search(String cityCode, String gameStatus, String gameType) {
		// Stores the filters before querying, so a loader created later in onRefresh or onMore
		// uses the same filters.
		this.cityCode = cityCode;
		this.gameStatus = gameStatus;
		this.gameType = gameType;

		if (allGamesGet == null) {
			allGamesGet = new AllGamesGet(getActivity(), cityCode, gameStatus,
					gameType);
			allGamesGet.setListener(this);
		} else {
			allGamesGet.getByFilter(cityCode, gameStatus, gameType);
		}
	}

	@Override
	public void getData(Object data, String error) {
		// The loading indicators are stopped first, whatever the outcome, so a failed load does
		// not leave a spinner running.
		games_pulldown.setHideCenterLoading();
		games_pulldown.RefreshComplete();
		games_pulldown.notifyDidMore();
		if(error != null){
			Toast.makeText(getActivity(), error,Toast.LENGTH_LONG).show();
		}
		
		if (data == null) {
			games_pulldown.setNoDataStatus(0);
		} else if (data instanceof Games[]) {
			games = (Games[]) data;
			// An empty array sets no-data status 0 and a non-empty one sets 1; null data also
			// gives 0. Data of any other type leaves the list unchanged.
			if (games.length <= 0) {
				games_pulldown.setNoDataStatus(0);
			} else {
				games_pulldown.setNoDataStatus(1);
			}
			if (allGamesAdapter == null) {
				allGamesAdapter = new AllGamesAdapter(getActivity(), games,
						this);
				games_pulldown.setAdapter(allGamesAdapter);
			} else {
				allGamesAdapter.refresh(games);
			}
		}
	}

	private void hasSigned(final Games game) {
		// On the first tap myGames is null and the check waits for MyGamesGet. If that fetch
		// returns null, the user goes straight to sign-up without the duplicate check.
		if (myGames == null) {
			new MyGamesGet(getActivity(), MainApplication.getInstance()
					.getMember().getMemberId(), "-1")
					.setListener(new OnAsyncTaskUpdateListener() {
						@Override
						public void getData(Object data, String error) {
							if (data == null) {
								jump(game);
							} else if (data instanceof Games[]) {
								myGames = (Games[]) data;
								checkSignable(game);
							}
						}
					});

		} else {
			checkSignable(game);
		}
	}
	
	private void checkSignable(Games game) {
		try {
			// A game counts as already entered only when both the match number and the category
			// are equal; for example, the same match number in a different category passes.
			for (Games _game : myGames) {
				if (game != null && _game.getMatchNumber().equals(game.getMatchNumber()) && game.getCategory().equals(_game.getCategory())) {
					Toast.makeText(getActivity(),
							"您已经报名过此赛事其他赛区的比赛,不可再报名！",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
		} catch (Exception e) {
			jump(game);
			return;
		}
		if (!game.getSignable()) {
			Toast.makeText(getActivity(), "该比赛不可报名",
					Toast.LENGTH_LONG).show();
		} else {
			jump(game);
		}

	}
	
	private void jump(Games game) {
		GameDrawerFragment.getInstance().game = game;
		Bundle b = new Bundle();
		// The category is passed as "gameType"; BaseGameActivity reads the game itself from
		// GameDrawerFragment.
		b.putString("gameType", game.getCategory());
		new startIntent(getActivity(), BaseGameActivity.class, b);
		getActivity().overridePendingTransition(R.anim.left_in,
				R.anim.left_out);
	}

	@Override
	public void onListItemClick(View footer, View v, int position, int which) {
		// The item is looked up by position before the switch, and which names the tapped sub-view
		// inside the row.
		final Games game = (Games) allGamesAdapter.getItem(position);
		switch (which) {
		case R.id.games_item_btn_join:
			// A member must be logged in before joining; otherwise the login screen opens and no
			// sign-up check runs.
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(getActivity(), LoginActivity.class);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			} else {
				if (game != null) {
					hasSigned(game);
				}
			}
			break;
		case R.id.games_item_btn_detail:
			GameDrawerFragment.getInstance().game = game;
			new startIntent(getActivity(), EventDetailActivity.class);
			getActivity().overridePendingTransition(R.anim.left_in,
					R.anim.left_out);
			break;
		}
	}

	public void clearCache() {
		// Dropping the static reference makes the next getInstance build a new fragment with a
		// fresh view.
		if (allGamesAdapter != null)
			allGamesAdapter.clearCache();
		allGamesFragment = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
