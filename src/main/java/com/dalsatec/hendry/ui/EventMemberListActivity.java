/*
 * Lists the members of one event in a pull-down list and opens a member's profile when a row is
 * tapped. onCreate reads eventId in findView and then creates an EventMemberGet. Its results
 * arrive in getData, which keeps them in members and feeds the MemberListAdapter. Refresh calls
 * update, and load-more passes the current array to getMore. The footer hides when a result equals
 * the array already shown.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.MemberListAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.asynctask.EventMemberGet;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.dalsatec.hendry.widget.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

public class EventMemberListActivity extends ModelActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnAsyncTaskUpdateListener,PullDownView.OnPullDownListener {
	private PullDownView lvMembers;
	private EventMemberGet eventMemberGet;
	private MemberListAdapter mAdapter;

	private Member[] members;
	/**
	 * Autoboxed from getInt in findView; getExtras must not be null there.
	 */
	private Integer eventId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.member_list);
		// findView has to run before the loader is built, since the loader takes eventId.
		findView();
		initView();
		eventMemberGet = new EventMemberGet(this, eventId);
		eventMemberGet.setListener(this);

	}

	public void findView() {
		eventId = getIntent().getExtras().getInt("eventId");
		lvMembers = (PullDownView) findViewById(R.id.pdv_member_list);
		lvMembers.setOnPullDownListener(this);
		lvMembers.getListView().setFooterDividersEnabled(false);
	}

	public void initView() {
		setTitle(this.getResources().getString(R.string.event_members));
		lvMembers.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle b = new Bundle();
		// position is shifted by one to index members.
		b.putSerializable("member", members[position - 1]);

		new startIntent(this, MemberDetailActivity.class, b);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	@Override
	public void getData(Object obj, String message) {
		lvMembers.setHideCenterLoading();
		lvMembers.RefreshComplete();
		lvMembers.notifyDidMore();
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if (obj == null) {
			lvMembers.setNoDataStatus(0);
		} else {
			if (obj instanceof Member[]) {
				// Arrays.equals compares element by element before members is replaced; on the
				// first result members is null, so a non-null array shows the footer.
				if (Arrays.equals((Member[]) obj, members)) {
					lvMembers.setHideFooter();
				}else{
					lvMembers.setShowFooter();
				}
				members = (Member[]) obj;
				// The adapter is created on the first non-null result, and only then is auto-fetch
				// enabled.
				if (mAdapter == null) {
					mAdapter = new MemberListAdapter(this, members);
					lvMembers.setAdapter(mAdapter);
					lvMembers.enableAutoFetchMore(true, 1);
				} else{
					mAdapter.update(members);
				}
				// An empty array shows the empty state.
				if (members.length == 0) {
					lvMembers.setNoDataStatus(0);
				} else {
					lvMembers.setNoDataStatus(1);
				}
			} 
		}
	}

	@Override
	public void onRefresh() {
		if(eventMemberGet!=null){
			eventMemberGet.update();
		}
	}

	@Override
	public void onMore() {
		if(eventMemberGet!=null){
			eventMemberGet.getMore(members);
		}
	}
	
    @Override
    public void onResume() {
        super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(this);
			StatService.onResume(this);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
