/*
 * Shows the members matching a nickname passed in the "searchMember" extra and lets the user
 * follow or unfollow them, send them a message, or open their profile. init builds the list and a
 * MemberSearchGet task whose results arrive in getData; refresh and load-more reuse that task with
 * the same nickname. Followed member ids are held in idList, mirrored to DbIdCache, and passed to
 * the adapter with members on each update. After each result the chat client is asked which listed
 * members are online, and the answer is applied through MyHandler.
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
import com.dalsatec.hendry.adapter.GroundMemberListApter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.FocusAddPost;
import com.dalsatec.hendry.asynctask.FocusCancelPost;
import com.dalsatec.hendry.asynctask.MemberSearchGet;
import com.dalsatec.hendry.db.DbIdCache;
import com.dalsatec.hendry.entity.Focus;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.NetCheck;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.dalsatec.hendry.widget.PullDownView;
import com.netease.pomelo.DataCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroundSearchMemberActivity extends ModelActivity implements
		AdapterView.OnItemClickListener, OnAsyncTaskUpdateListener,
		PullDownView.OnPullDownListener, GroundMemberListApter.FocusListener,
		OnAsyncTaskDataListener {

	private PullDownView lvList;
	private GroundMemberListApter fla;
	/**
	 * Null when there was no network at startup, which turns refresh and load-more into no-ops.
	 */
	private MemberSearchGet msg;
	private Member[] members;
	private DbIdCache idCache;
	/**
	 * Ids of members the user follows; reloaded from the cache in init and onResume, changed by
	 * setDbFocusId.
	 */
	private ArrayList<Long> idList = new ArrayList<Long>();
	private MyHandler handler;
	private boolean isFirst = true;
	private String nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(GroundSearchMemberActivity.this);
		}
		setContentView(R.layout.ground_member_list_layout);
		setTitle("搜索结果");
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		idCache = new DbIdCache(GroundSearchMemberActivity.this);
		idList = idCache.getFocusId();
		handler = new MyHandler();
		lvList = (PullDownView) findViewById(R.id.pdv_member_list);
		lvList.getListView().setFooterDividersEnabled(false);
		// The adapter starts with no members; rows appear once getData calls update.
		fla = new GroundMemberListApter(GroundSearchMemberActivity.this, null,
				idList);
		lvList.setOnItemClickListener(this);
		lvList.setOnPullDownListener(this);
		lvList.setAdapter(fla);
		lvList.enableAutoFetchMore(true, 1);
		lvList.setHideFooter();
		if (getIntent().getExtras() != null) {
			nickName = getIntent().getExtras().getString("searchMember");
		}
		if (NetCheck.checkNet(GroundSearchMemberActivity.this)) {
			msg = new MemberSearchGet(GroundSearchMemberActivity.this,
					nickName);
			msg.setListener(GroundSearchMemberActivity.this);
		}
	}

	public void isMemberOnLine() {
		/**
		 * 查询用户是否在线
		 */
		if (MainApplication.getInstance().getClient() != null
				&& MainApplication.getInstance().isOnLine()) {
			// Runs only with a connected online chat client and at least one result.
			if (members != null && members.length > 0) {
				JSONObject msg = new JSONObject();
				JSONArray ja = new JSONArray();
				for (int i = 0; i < members.length; i++) {
					try {
						// The request lists every result's nickname under "friends"; "rid" carries
						// a fixed value.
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
									public void responseData(JSONObject message) {
										try {
											// The reply's "route" array replaces the app-wide
											// online list rather than adding to it, so members
											// from earlier searches drop out.
											JSONArray array = message
													.getJSONArray("route");
											MainApplication
													.getInstance()
													.getOnLineFocusMemberList()
													.clear();
											for (int i = 0; i < array.length(); i++) {
												String id = array.getString(i);
												MainApplication.getInstance()
														.getOnLineFocusMemberList()
														.add(id);
											}
											// The adapter is refreshed through the handler, so the
											// update runs on the thread that created it in init.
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
	public void getDataSort(Object data, String errorMsg, String sort, int id) {
		if (errorMsg != null) {
			Toast.makeText(GroundSearchMemberActivity.this, errorMsg,
					Toast.LENGTH_LONG).show();
			if (sort.equals("focus")) {
				setDbFocusId(true, members[id].getMemberId());
			}
		}
		if (data != null && data instanceof Status) {
			Status status = (Status) data;
			if (status.getStatus() != null
					&& status.getStatus().equals("success")) {
				if (sort.equals("focus")) {
					setDbFocusId(true, members[id].getMemberId());
				} else {
					setDbFocusId(false, members[id].getMemberId());
				}
			}
		}
	}

	@Override
	public void getDataSort(Object data, String errorMsg, String sort) {
	}

	/**
	 * 更新已关注用户的id并刷新列表
	 * 
	 * @param sort
	 *            true 添加, false 移除
	 * @param id
	 */
	private void setDbFocusId(boolean sort, Long id) {
		// Removal drops the first equal id, so removing 7 from [3, 7, 9] leaves [3, 9]; an absent
		// id returns without saving or refreshing. Adding appends even if the id is already there.
		int index = -1;
		if (sort == false) {
			for (int i = 0; i < idList.size(); i++) {
				if (id.equals(idList.get(i))) {
					index = i;
					break;
				}
			}
			if (index < 0) {
				return;
			}
			idList.remove(index);
			idCache.setFocusId(idList);
		} else {
			idList.add(id);
			idCache.setFocusId(idList);
		}

		fla.update(members, idList);
	}

	@Override
	public void getData(Object data, String errorMsg) {
		// Indicators are reset first so any response, including an error, ends the spinners.
		lvList.setHideCenterLoading();
		lvList.RefreshComplete();
		lvList.notifyDidMore();
		if (errorMsg != null) {
			Toast.makeText(GroundSearchMemberActivity.this, errorMsg,
					Toast.LENGTH_LONG).show();
		}
		if (data == null) {
			lvList.setNoDataStatus(0);
		} else {
			if (data instanceof Member[]) {
				// Results replace members entirely and the header row is shown again.
				lvList.setShowHeader();
				members = (Member[]) data;
				if (fla == null) {
					fla = new GroundMemberListApter(
							GroundSearchMemberActivity.this, members, idList);
					lvList.setAdapter(fla);
					lvList.enableAutoFetchMore(true, 1);
				} else {
					fla.update(members, idList);
				}
				if (members.length == 0) {
					lvList.setNoDataStatus(0);
				} else {
					lvList.setNoDataStatus(1);
				}
				// The load-more footer is shown only with at least 15 results.
				if (members.length < 15) {
					lvList.setHideFooter();
				} else {
					lvList.setShowFooter();
				}

			}
			// The online check follows every non-null response.
			isMemberOnLine();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(GroundSearchMemberActivity.this, LoginActivity.class);
		} else {
			// Positions count one row before the results, so position 1 opens members[0].
			Member memberSelect = members[position - 1];
			Bundle bundle = new Bundle();
			bundle.putSerializable("member", memberSelect);
			new startIntent(GroundSearchMemberActivity.this,
					MemberDetailActivity.class, bundle);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

	}

	@Override
	public void onRefresh() {
		if (msg != null) {
			msg.update(nickName);
		}
	}

	@Override
	public void onMore() {
		if (msg != null) {
			msg.getMore(members, nickName);
		}
	}

	/**
	 * 关注用户
	 */
	@Override
	public void getMemberFocus(int id) {
		// A logged-out user goes to login. Otherwise idList decides: an unfollowed member gets a
		// follow request with that member as target and the current user as fan, tagged "focus"; a
		// followed one gets a cancel with both ids, tagged "unfocus".
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(GroundSearchMemberActivity.this, LoginActivity.class);
		} else {
			if (members != null && members.length > 0) {
				Long memberId = members[id].getMemberId();
				boolean boo = false;
				for (int i = 0; i < idList.size(); i++) {
					if (memberId.equals(idList.get(i))) {
						boo = true;
						break;
					}
				}
				if (boo == false) {
					Focus focus = new Focus();
					Member member1 = new Member();
					member1.setMemberId(members[id].getMemberId());
					Member memberFans = new Member();
					memberFans.setMemberId(MainApplication.getInstance()
							.getMember().getMemberId());
					focus.setFans(memberFans);
					focus.setMember(member1);
					new FocusAddPost(GroundSearchMemberActivity.this, focus,
							GroundSearchMemberActivity.this, "focus", id);
				} else {
					Member memberFans = MainApplication.getInstance()
							.getMember();
					new FocusCancelPost(GroundSearchMemberActivity.this,
							members[id].getMemberId(), memberFans
									.getMemberId(),
							GroundSearchMemberActivity.this, "unfocus", id);
				}
			}
		}
	}

	@Override
	public void getMemberEmail(int id) {
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(GroundSearchMemberActivity.this, LoginActivity.class);
		} else {
			Bundle bundletOEmail = new Bundle();
			if (members != null && members.length > 0) {
				// No message screen is opened for the user's own entry.
				if (members[id].getMemberId().equals(
						MainApplication.getInstance().getMember().getMemberId()) == false) {
					bundletOEmail
							.putLong("memberId", members[id].getMemberId());
					bundletOEmail
							.putString("nickName", members[id].getNickName());
					new startIntent(GroundSearchMemberActivity.this,
							SendEmailActivity.class, bundletOEmail);
				}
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
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(GroundSearchMemberActivity.this);
			StatService.onResume(GroundSearchMemberActivity.this);
		}
		// After returning from another screen, followed ids are reloaded so changes made there
		// show in the rows.
		if (!isFirst) {
			idList = idCache.getFocusId();
			fla.update(members, idList);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isFirst = false;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(GroundSearchMemberActivity.this);
			StatService.onPause(GroundSearchMemberActivity.this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (fla != null) {
			fla.imageLoader.clearMemory();
			fla.imageLoader = null;
		}
	}

	public void closeSoftInput() {
		// Hides the keyboard only when the input method is active and a focused view has a window
		// token; otherwise it does nothing.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				((InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								this.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Handler created in init; message 0 redraws the rows with the current members and followed
	 * ids after the online list changes.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				fla.update(members, idList);
				break;
			}
		}
	}
}
