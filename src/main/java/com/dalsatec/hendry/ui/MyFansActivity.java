/*
 * Shows the fans of the member passed in the "member" intent extra as a pull-down list. A
 * FansInfoGet task created in onCreate delivers Member arrays to getData, which fills the adapter
 * and sets the footer and empty state. It then asks the chat client which of those fans are
 * online, stores the answer in the application's online list, and posts a handler message so the
 * adapter redraws on the main thread. Pull-to-refresh calls update on the task, and reaching the
 * end calls getMore with the current array.
 */
package com.dalsatec.hendry.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.MemberListAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.FansInfoGet;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.dalsatec.hendry.widget.PullDownView;
import com.netease.pomelo.DataCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFansActivity extends ModelActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,OnAsyncTaskUpdateListener,PullDownView.OnPullDownListener
{

	private PullDownView lvFans;
	private Member memReceive;
	private Long memberId;
	private MemberListAdapter fansAdpt;
	private Member[] members;
	private MyHandler handler;
	private FansInfoGet fansInfoGet;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL)
			MobclickAgent.onError(this);
		setContentView(R.layout.member_list);
		
		// findView must run first because it reads the member extra, and initView and the
		// FansInfoGet constructor below both depend on it.
		findView();
		initView();
		
		fansInfoGet = new FansInfoGet(MyFansActivity.this, memberId);
		fansInfoGet.setListener(this);
		
	}

	public void findView()
	{
		handler = new MyHandler();
		Intent receiver = getIntent();
		memReceive = (Member) receiver.getSerializableExtra("member");
		memberId = memReceive.getMemberId();
		lvFans = (PullDownView) findViewById(R.id.pdv_member_list);
		lvFans.setOnPullDownListener(this);
		lvFans.getListView().setFooterDividersEnabled(false);
		// The adapter starts with no data; getData fills it through update once the first result
		// arrives.
		fansAdpt = new MemberListAdapter(MyFansActivity.this, null);
		lvFans.setAdapter(fansAdpt);
		lvFans.enableAutoFetchMore(true, 1);
		lvFans.setHideFooter();
	}

	/**
	 * 页面初始化
	 */
	public void initView()
	{
		// Viewing someone else's fans titles the screen with their nickname plus a fixed suffix;
		// viewing one's own uses the menu string.
		if(!memReceive.getMemberId().equals(MainApplication.getInstance().getMember().getMemberId())){
			setTitle(memReceive.getNickName()+"的粉丝");
		}else{
			setTitle(getResources().getString(R.string.menu_myfriend));
		}
		
		lvFans.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v)
	{

	}

	public void isMemberOnLine()
	{
		// The request is sent only with a connected client that reports online and a non-empty fan
		// list; otherwise nothing is sent.
		if(MainApplication.getInstance().getClient()!=null && MainApplication.getInstance().isOnLine()){
			if(members!=null && members.length>0){
				JSONObject msg = new JSONObject();
				JSONArray ja= new JSONArray();
				for (int i = 0; i < members.length; i++) {
					try {
						// Each nickname goes in at the same index as its member, so three fans
						// yield a three-element friends array.
						ja.put(i, members[i].getNickName());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				try {
					msg.put("friends",ja);
					msg.put("rid", "siliao");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MainApplication.getInstance().getClient().request("chat.chatHandler.onLineUsers", msg, new DataCallBack() {
					
					@Override
					public void responseData(JSONObject msg) {
						try {
							// The reply's route array replaces the whole application-wide online
							// list; a reply without it throws JSONException before the clear, so
							// the list stays unchanged.
							JSONArray array = msg.getJSONArray("route");
							MainApplication.getInstance().getOnLineFocusMemberList().clear();
							for(int i=0; i<array.length(); i++){
								String id = array.getString(i);
								MainApplication.getInstance().getOnLineFocusMemberList().add(id);
							}
							// The reply arrives through the client callback, so the redraw is
							// posted to the handler, which was created in onCreate on the main
							// thread.
							handler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Bundle bundle = new Bundle();
		// List positions are offset by one from the array, so the row at position 1 opens
		// members[0].
		bundle.putSerializable("member", members[position-1]);
		new startIntent(MyFansActivity.this, MemberDetailActivity.class, bundle);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 获取异步任务结果
	 */
	@Override
	public void getData(Object obj, String message) {
		lvFans.setHideCenterLoading();
		lvFans.RefreshComplete();
		lvFans.notifyDidMore();
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if (obj == null) {
			lvFans.setNoDataStatus(0);
		} else if (obj instanceof Member[]) {
			Member[] members1 = (Member[]) obj;
			// Arrays.equals compares element by element. When a fetch returns the same members as
			// the previous one the footer is hidden; otherwise it is shown again.
			if (Arrays.equals(members1, members)) {
				lvFans.setHideFooter();
			} else {
				lvFans.setShowFooter();
			}
			members = members1;
			if (fansAdpt == null) {
				fansAdpt = new MemberListAdapter(MyFansActivity.this, members);
				lvFans.setAdapter(fansAdpt);
				lvFans.enableAutoFetchMore(true, 1);
			} else {
				fansAdpt.update(members);
			}
			// An empty but non-null result shows the same no-data state as a null result.
			if (members.length == 0) {
				lvFans.setNoDataStatus(0);
			} else {
				lvFans.setNoDataStatus(1);
			}
			isMemberOnLine();
		}
	}
	
	@Override
	public void onRefresh() {
		if(fansInfoGet!=null)
			fansInfoGet.update();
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
	public void onMore() {
		if (fansInfoGet != null) {
			// getMore receives the array currently displayed, which is null before the first
			// result.
			fansInfoGet.getMore(members);
		}
	}

	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 is the only case; it is sent after the online list changes and rebinds
				// the current members.
				fansAdpt.update(members);
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_right_in,
					R.anim.back_right_out);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
