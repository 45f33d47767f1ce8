/*
 * Shows an event's result ranking in a pull-down list, twenty entries per page, with previous and
 * next buttons. initView takes the match id from the drawer fragment's current game and creates an
 * EventResultGet with this activity as its listener. getData stores the returned array and renders
 * the current window. The buttons then slide a half-open window [startPosition, endPosition) over
 * that array through perPageRanking.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.EventResultRankingAdapter;
import com.dalsatec.hendry.asynctask.EventResultGet;
import com.dalsatec.hendry.entity.EventResultEntry;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.widget.PullDownView;

import java.util.ArrayList;
import java.util.List;

public class EventResultRankingActivity extends BaseGameActivity implements
		OnAsyncTaskUpdateListener, View.OnClickListener,
		PullDownView.OnPullDownListener {

	private TextView eventPlayerNum, memberEventRank;

	private PullDownView pdView;

	private EventResultRankingAdapter rankAdpter;

	private Button prePage, nextPage;

	/**
	 * Half-open window: start is inclusive and end is exclusive, always 20 apart, and 0..20 is the
	 * first page.
	 */
	private int startPosition = 0, endPosition = 20;

	private EventResultEntry[] eventResult;

	private EventResultGet resultGet;

	/**
	 * Stays 0 when the drawer fragment has no game.
	 */
	private long matchId;

	private Integer first = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_result_ranking_layout);
		findView();
		initView();
	}

	private void findView() {
		eventPlayerNum = (TextView) findViewById(R.id.event_player_number);
		memberEventRank = (TextView) findViewById(R.id.member_event_rank);
		pdView = (PullDownView) findViewById(R.id.event_ranking_list);
		prePage = (Button) findViewById(R.id.event_result_rank_pre);
		nextPage = (Button) findViewById(R.id.event_result_rank_next);
		prePage.setOnClickListener(this);
		nextPage.setOnClickListener(this);
	}

	private void initView() {
		if (GameDrawerFragment.getInstance().game != null) {
			matchId = GameDrawerFragment.getInstance().game.getId();
		}
		pdView.getListView().setFooterDividersEnabled(false);
		pdView.setHideHeader();
		pdView.setHideFooter();
		pdView.setOnPullDownListener(this);
		// The adapter starts with no list, and perPageRanking feeds it once data arrives.
		rankAdpter = new EventResultRankingAdapter(this, null);
		pdView.setAdapter(rankAdpter);

		resultGet = new EventResultGet(this, matchId, first);
		resultGet.setListener(this);
	}

	/**
	 * Copies the entries from s up to but not including e, clipped to the array. For example, with
	 * 45 entries the window 40..60 yields entries 40 to 44.
	 */
	private void perPageRanking(int s, int e) {
		List<EventResultEntry> list = new ArrayList<EventResultEntry>();
		// the last page may hold fewer than 20 entries
		for (int i = s; i < e && i < eventResult.length; i++) {
			list.add(eventResult[i]);
		}
		if (rankAdpter == null) {
			rankAdpter = new EventResultRankingAdapter(this, list);
			pdView.setAdapter(rankAdpter);
		} else {
			rankAdpter.update(list);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_result_rank_pre:
			// Steps back only when not already on the first page, so 20..40 becomes 0..20.
			if (startPosition != 0) {
				endPosition = startPosition;
				startPosition -= 20;
				perPageRanking(startPosition, endPosition);
			}
			break;
		case R.id.event_result_rank_next:
			// With 45 entries, the window goes 0..20, then 20..40, then 40..60, and it stops there
			// because 60 is not below 45.
			if (eventResult != null && endPosition < eventResult.length) {
				startPosition = endPosition;
				endPosition += 20;
				perPageRanking(startPosition, endPosition);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Pull-to-refresh and load-more do nothing; paging is driven only by the buttons.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {

	}

	@Override
	public void getData(Object obj, String message) {
		if (message != null) {
			Toast.makeText(EventResultRankingActivity.this, message,
					Toast.LENGTH_LONG).show();
		}
		// The server message is toasted first. A null object switches the list to its no-data
		// state, and an entry array replaces the data and re-renders the current window.
		if (obj == null) {
			pdView.setNoDataStatus(0);
		} else if (obj instanceof EventResultEntry[]) {
			eventResult = (EventResultEntry[]) obj;
			perPageRanking(startPosition, endPosition);
		}
	}

}
