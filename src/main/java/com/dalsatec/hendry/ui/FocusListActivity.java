/*
 * Shows the members followed by the member passed in the "member" extra, in a pull-down list with
 * refresh and load-more. FocusGet is created in init with this activity as listener and delivers
 * Member arrays to getData. getData updates the adapter, the empty state and the footer, then asks
 * the chat client which of those members are online. The online reply refills MainApplication's
 * shared online list and posts message 0 to MyHandler, which rebinds the adapter on the main
 * thread where the handler was created. Item clicks open member detail, or login when no one is
 * signed in.
 */
package com.dalsatec.hendry.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.MemberListAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.FocusGet;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.dalsatec.hendry.widget.PullDownView;
import com.netease.pomelo.DataCallBack;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注列表
 * 
 */
public class FocusListActivity extends ModelActivity implements
		AdapterView.OnItemClickListener, OnAsyncTaskUpdateListener,
		PullDownView.OnPullDownListener {
	private PullDownView lvFocus;
	private MemberListAdapter fla;
	private FocusGet fcg;
	/**
	 * Id of the member whose follows are listed, taken from the extra.
	 */
	private Long memberId;
	private Member memReceive;
	/**
	 * The last array received; read by the online check, by item clicks and by load-more.
	 */
	private Member[] members;
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		this.setContentView(R.layout.member_list);
		init();
	}

	private void init() {
		handler = new MyHandler();
		// The starting intent must carry a Serializable Member under "member".
		memReceive = (Member) this.getIntent().getExtras()
				.getSerializable("member");
		memberId = memReceive.getMemberId();
		lvFocus = (PullDownView) this.findViewById(R.id.pdv_member_list);
		lvFocus.getListView().setFooterDividersEnabled(false); // 底部加载更多时不加分割线
		fla = new MemberListAdapter(this, null);
		lvFocus.setOnItemClickListener(this);
		lvFocus.setOnPullDownListener(this);
		lvFocus.setAdapter(fla);
		lvFocus.enableAutoFetchMore(true, 1);
		lvFocus.setHideFooter();
		fcg = new FocusGet(this, memberId);
		fcg.setListener(this);
		Member currentMember = MainApplication.getInstance().getMember();
		// The title is the fixed "my attention" string only when the signed-in member is the one
		// being viewed; otherwise it is the nickname plus "的关注".
		if (currentMember == null
				|| !memReceive.getMemberId().equals(currentMember.getMemberId())) {
			this.setTitle(memReceive.getNickName() + "的关注");
		} else {
			this.setTitle(this.getResources().getString(
					R.string.menu_myattention));
		}
	}

	/**
	 * 判断用户是否在线
	 */
	public void isMemberOnLine() {
		// The query is sent only when a client exists, the app is online and at least one member
		// is loaded.
		if (MainApplication.getInstance().getClient() != null
				&& MainApplication.getInstance().isOnLine() && members != null
				&& members.length > 0) {
			JSONObject msg = new JSONObject();
			JSONArray ja = new JSONArray();
			for (int i = 0; i < members.length; i++) {
				try {
					// Nicknames, not ids, are sent under "friends", together with "rid" set to
					// "siliao".
					ja.put(i, members[i].getNickName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				msg.put("friends", ja);
				msg.put("rid", "siliao");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			MainApplication
					.getInstance()
					.getClient()
					.request("chat.chatHandler.onLineUsers", msg,
							new DataCallBack() {

								@Override
								public void responseData(JSONObject msg) {
									try {
										JSONArray array = msg
												.getJSONArray("route");
										// The shared list is cleared before refilling, so it holds
										// only the strings from this reply's "route" array.
										MainApplication.getInstance()
												.getOnLineFocusMemberList()
												.clear();
										for (int i = 0; i < array.length(); i++) {
											String id = array.getString(i);
											MainApplication.getInstance()
													.getOnLineFocusMemberList()
													.add(id);
										}
										// The adapter is not touched in the callback itself; the
										// handler does it on the thread that created it.
										handler.sendEmptyMessage(0);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 更新用户在线列表
				fla.update(members);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void getData(Object obj, String message) {
		// The loading indicators are reset on every callback, whether or not data came back.
		lvFocus.setHideCenterLoading();
		lvFocus.RefreshComplete();
		lvFocus.notifyDidMore();
		if (message != null) {
			Toast.makeText(FocusListActivity.this, message, Toast.LENGTH_LONG)
					.show();
		}
		// Both a null result and an empty array set no-data status 0; a non-empty array sets 1.
		if (obj == null) {
			lvFocus.setNoDataStatus(0);
		} else {
			if (obj instanceof Member[]) {
				lvFocus.setShowHeader();
				members = (Member[]) obj;
				// fla is already set in init, so this branch runs only if it has since become
				// null.
				if (fla == null) {
					fla = new MemberListAdapter(this, members);
					lvFocus.setAdapter(fla);
					lvFocus.enableAutoFetchMore(true, 1);
				} else {
					fla.update(members);
				}
				if (members.length == 0) {
					lvFocus.setNoDataStatus(0);
				} else {
					lvFocus.setNoDataStatus(1);
				}
				// Fewer than 15 members hides the load-more footer, so 14 hides it and 15 shows
				// it.
				if (members.length < 15) {
					lvFocus.setHideFooter();
				} else {
					lvFocus.setShowFooter();
				}
			}
			// Runs for any non-null result, using members even when obj was not a Member array.
			isMemberOnLine();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(this, LoginActivity.class);
		} else {
			// Positions are offset by one from members, so position 1 opens members[0].
			Member memberSelect = (Member) members[position - 1];
			Bundle bundle = new Bundle();
			bundle.putSerializable("member", memberSelect);
			new startIntent(this, MemberDetailActivity.class, bundle);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public void onRefresh() {
		if (fcg != null) {
			fcg.update();
		}
	}

	@Override
	public void onMore() {
		if (fcg != null) {
			// The current array goes to the task, and its result comes back through getData just
			// as a refresh does.
			fcg.getMore(members);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_right_in,
					R.anim.back_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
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

	/**
	 * The keyboard is hidden only when the input method is active and a focused view with a window
	 * token exists.
	 */
	public void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen && getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
