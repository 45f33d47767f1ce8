/*
 * Fragment version of the event ranking screen, paged with a 1-based page number over the full
 * result array. initView creates two tasks for the match id taken from the drawer fragment's game.
 * EventResultGet reports the whole ranking to getData, which computes the page count, shows the
 * player total and renders the page. MyEventResultGet reports the logged-in member's own rank to
 * an inline listener. For a game of category "2", the column headers are relabelled for teams.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.EventResultRankingAdapter;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.EventResultGet;
import com.dalsatec.hendry.asynctask.MyEventResultGet;
import com.dalsatec.hendry.entity.EventResultEntry;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.widget.PullDownView;

import java.util.ArrayList;
import java.util.List;

public class EventResultRankingFragment extends Fragment implements
		OnAsyncTaskUpdateListener, View.OnClickListener,
		PullDownView.OnPullDownListener {

	private TextView eventPlayerNum, memberEventRank,nameTitle,nickTitle;

	private PullDownView pdView;

	private EventResultRankingAdapter rankAdpter;

	private Button prePage, nextPage;

	/**
	 * Inclusive window [startPosition, endPosition], recomputed from pageNum on every
	 * perPageRanking call.
	 */
	private int startPosition = 0, endPosition = 19;

	private int count;

	/**
	 * pageNum is the 1-based current page, and pageSize is the page count, set in getData.
	 */
	private int pageNum = 1, pageSize, myRank;

	private EventResultEntry[] eventResult;

	private EventResultGet resultGet;

	private MyEventResultGet myEventResultGet;

	private long matchId;

	private Integer first = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets the host's title, which requires the host to be a BaseGameActivity.
		super.onCreate(savedInstanceState);
		((BaseGameActivity) getActivity()).setTitle(getResources().getString(
				R.string.game_result));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.event_result_ranking_layout,
				container, false);
		findView(view);
		initView();
		return view;
	}

	private void findView(View view) {
		eventPlayerNum = (TextView) view.findViewById(R.id.event_player_number);
		memberEventRank = (TextView) view.findViewById(R.id.member_event_rank);
		pdView = (PullDownView) view.findViewById(R.id.event_ranking_list);
		prePage = (Button) view.findViewById(R.id.event_result_rank_pre);
		nextPage = (Button) view.findViewById(R.id.event_result_rank_next);
		nameTitle = (TextView) view.findViewById(R.id.event_result_nametitle);
		nickTitle = (TextView) view.findViewById(R.id.event_result_nicktitle);
		prePage.setOnClickListener(this);
		nextPage.setOnClickListener(this);
		// Category "2" relabels the headers as captain and team name.
		if(GameDrawerFragment.getInstance().game != null
				&& "2".equals(GameDrawerFragment.getInstance().game.getCategory())) {
			nameTitle.setText("队长");
			nickTitle.setText("队名");
		}
	}

	private void initView() {
		if (GameDrawerFragment.getInstance().game != null) {
			// matchId stays 0 when the drawer fragment has no game.
			matchId = GameDrawerFragment.getInstance().game.getId();
		}
		pdView.getListView().setFooterDividersEnabled(false);
		// setDivider(null) resets the divider height to the null drawable's height, so the height
		// of 10 must be set afterwards.
		pdView.getListView().setDivider(null);
		pdView.getListView().setDividerHeight(10);
		pdView.setHideHeader();
		pdView.setHideFooter();
		pdView.setOnPullDownListener(this);
		rankAdpter = new EventResultRankingAdapter(getActivity(), null);
		pdView.setAdapter(rankAdpter);

		// If no member is logged in, getMember() returns null, the dereference throws, and the
		// own-rank task is never created. The ranking task above is already set up by then.
		try {
			resultGet = new EventResultGet(getActivity(), matchId, first);
			resultGet.setListener(this);
			myEventResultGet = new MyEventResultGet(getActivity(), matchId,
					MainApplication.getInstance().getMember().getMemberId(),
					first);
			myEventResultGet.setListener(new OnAsyncTaskUpdateListener() {
				@Override
				public void getData(Object obj, String message) {
					// A null result shows "N/A"; an entry shows its ranking number.
					if (obj == null) {
						memberEventRank.setText("N/A");
					} else if (obj instanceof EventResultEntry) {
						EventResultEntry eer = (EventResultEntry) obj;
						memberEventRank.setText(eer.getRanking() + "");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start is (pn - 1) * 20 and end is the lesser of start + 19 and the last index. With 45
	 * entries, page 3 covers 40 to 44 and page 1 covers 0 to 19.
	 */
	private void perPageRanking(int pn) {
		startPosition = (pn - 1) * 20;
		endPosition = (startPosition + 19) > (eventResult.length - 1) ? eventResult.length - 1
				: startPosition + 19;
		List<EventResultEntry> list = new ArrayList<EventResultEntry>();
		for (int i = startPosition; i <= endPosition; i++) {
			list.add(eventResult[i]);
		}
		if (rankAdpter == null) {
			rankAdpter = new EventResultRankingAdapter(getActivity(), list);
			pdView.setAdapter(rankAdpter);
		} else {
			rankAdpter.update(list);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_result_rank_pre:
			// Clamps at page 1 and toasts that this is already the first page.
			if (pageNum <= 1) {
				pageNum = 1;
				Toast.makeText(getActivity(), "当前已经是第一页了", Toast.LENGTH_LONG)
						.show();
			} else {
				pageNum--;
				perPageRanking(pageNum);
			}
			break;
		case R.id.event_result_rank_next:
			// Clamps at pageSize and toasts that this is already the last page.
			if (pageNum >= pageSize) {
				pageNum = pageSize;
				Toast.makeText(getActivity(), "当前已经是最后一页了", Toast.LENGTH_LONG)
						.show();
			} else {
				pageNum++;
				perPageRanking(pageNum);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {

	}

	@Override
	public void getData(Object obj, String message) {
		// The pull view's loading indicators are stopped first, whatever the result.
		pdView.setHideCenterLoading();
		pdView.RefreshComplete();
		pdView.notifyDidMore();
		if (message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
		// Null leaves the list in its no-data state and the player count as "N/A".
		if (obj == null) {
			pdView.setNoDataStatus(0);
			eventPlayerNum.setText("N/A");
		} else if (obj instanceof EventResultEntry[]) {
			eventResult = (EventResultEntry[]) obj;
			// Rounds the page count up, so 40 entries make 2 pages and 45 entries make 3.
			if (eventResult.length % 20 == 0) {
				pageSize = eventResult.length / 20;
			} else {
				pageSize = eventResult.length / 20 + 1;
			}
			eventPlayerNum.setText(eventResult.length + "");
			perPageRanking(pageNum);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the adapter's cache when the fragment is destroyed.
		if(rankAdpter != null) {
			rankAdpter.clearCache();
		}
	}
	
}
