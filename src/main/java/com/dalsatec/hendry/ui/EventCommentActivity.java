/*
 * Lists the comments of one event in a pull-down list that is loaded through an EntryCommentGet
 * task, whose results come back through getData. Refresh, load-more and every onResume ask the
 * task for data, and onCreate itself loads nothing, so the first load happens in onResume. Writing
 * a comment or opening a commenter's profile requires a logged-in member; otherwise LoginActivity
 * is opened.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.EventCommentAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.EntryCommentGet;
import com.dalsatec.hendry.entity.EntryCommentList;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.dalsatec.hendry.widget.PullDownView;
import com.umeng.analytics.MobclickAgent;

public class EventCommentActivity extends ModelActivity implements
		PullDownView.OnPullDownListener, View.OnClickListener,
		OnAsyncTaskUpdateListener, AdapterView.OnItemClickListener {

	/**
	 * Stays 0 when the intent has no eventId; then no loader is created, and refresh, load-more
	 * and resume do nothing.
	 */
	private int eventId = 0;
	private PullDownView lvComment;
	private EventCommentAdapter eca;
	private EntryCommentList[] commentList;
	private Button btnComment;
	private EntryCommentGet ecg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL)
			MobclickAgent.onError(this);
		setContentView(R.layout.event_comment_layout);
		setTitle(getResources().getString(R.string.event_comment));
		init();
	}

	private void init() {
		if (getIntent().getExtras() != null) {
			eventId = getIntent().getExtras().getInt("eventId");
		}
		lvComment = (PullDownView) findViewById(R.id.lv_comment);
		lvComment.getListView().setFooterDividersEnabled(false);
		lvComment.setOnPullDownListener(this);

		// The adapter starts with no data and is filled later by getData.
		eca = new EventCommentAdapter(this, null);
		lvComment.setAdapter(eca);
		lvComment.setOnItemClickListener(this);
		if (eventId != 0) {
			ecg = new EntryCommentGet(this, eventId, "e");
			ecg.setListener(this);
		}
		btnComment = (Button) findViewById(R.id.rl_event_detail_buttom_write);
		btnComment.setOnClickListener(this);
	}

	@Override
	public void getData(Object data, String error) {
		// The loading indicators are cleared first, so they stop whether or not the request
		// succeeded; an error is toasted, but any data that came with it is still shown.
		lvComment.setHideCenterLoading();
		lvComment.RefreshComplete();
		lvComment.notifyDidMore();
		if (error != null) {
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		}
		// Null data shows the empty state (status 0), and so does an empty array; a non-empty
		// array sets status 1.
		if (data == null) {
			lvComment.setNoDataStatus(0);
		} else if (data instanceof EntryCommentList[]) {
			commentList = (EntryCommentList[]) data;
			if (eca == null) {
				eca = new EventCommentAdapter(this, commentList);
				lvComment.setAdapter(eca);
				lvComment.enableAutoFetchMore(true, 1);
			} else {
				eca.update(commentList);
			}
			if (commentList.length == 0)
				lvComment.setNoDataStatus(0);
			else
				lvComment.setNoDataStatus(1);
			// The footer is hidden when fewer than 15 comments came back and shown otherwise: 12
			// comments hide it, 15 show it.
			if (commentList.length < 15) {
				lvComment.setHideFooter();
			} else {
				lvComment.setShowFooter();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_event_detail_buttom_write:
			// Only a logged-in member may write a comment; the event id and the sort value "event"
			// are passed on to CommentActivity.
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(EventCommentActivity.this, LoginActivity.class);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", eventId);
				bundle.putString("sort", "event");
				new startIntent(EventCommentActivity.this,
						CommentActivity.class, bundle);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		if (ecg != null) {
			ecg.refresh();
		}
	}

	@Override
	public void onMore() {
		// Hands the task the comments already loaded, whereas onResume hands it null.
		if (ecg != null) {
			ecg.update(eventId, "e", commentList);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
		// Runs on every resume, including the first one after onCreate, so the initial load and
		// every later reload start here.
		if (ecg != null) {
			ecg.update(eventId, "e", null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(EventCommentActivity.this, LoginActivity.class,
					EventCommentActivity.this, StartMode.ON_NEXT_ON);
			return;
		}
		// The click position is one ahead of commentList, so row 1 maps to commentList[0]; a
		// comment without a member opens nothing.
		Member member = commentList[arg2 - 1].getMember();
		if (member != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("member", member);
			new startIntent(EventCommentActivity.this,
					MemberDetailActivity.class, bundle,EventCommentActivity.this,StartMode.LEFT_RIGHT);
		}
	}
}
