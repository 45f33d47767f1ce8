/*
 * Shows a pull-to-refresh list of members, either the "good" ranking or the nearby list, chosen by
 * the intent's "title" extra, and lets the user follow, unfollow or message each one. One fetcher
 * is built in init; its results come back through getData, which fills the shared members array
 * and refreshes the adapter. Follow and unfollow requests report back through getDataSort with the
 * row position. On success, setDbFocusId updates idList and rewrites the local id cache. After
 * each load, isMemberOnLine asks the chat client which members are online and refreshes the rows
 * through MyHandler.
 */
package com.dalsatec.hendry.ui;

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
import com.dalsatec.hendry.asynctask.GroundGoodGet;
import com.dalsatec.hendry.asynctask.GroundNearbyGet;
import com.dalsatec.hendry.db.DbIdCache;
import com.dalsatec.hendry.entity.Focus;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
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

public class GroundMemberListActivity extends ModelActivity implements
		AdapterView.OnItemClickListener, OnAsyncTaskUpdateListener,
		PullDownView.OnPullDownListener, GroundMemberListApter.FocusListener,
		OnAsyncTaskDataListener {

	private GroundGoodGet goodGet;
	private GroundMemberListApter adapter;
	private PullDownView lvList;
	/**
	 * Current list contents, replaced whole on every load; row positions passed to the focus and
	 * message callbacks index into it.
	 */
	private Member[] members;
	private String cityCode;
	private Long memberId;
	private MyHandler handler;
	private GroundNearbyGet nearbyGet;
	private final String GOOD = "good";
	private DbIdCache idCache;
	/**
	 * Stays "good" when the intent has no extras, so the good-ranking fetcher is used.
	 */
	private String sort = GOOD;
	/**
	 * Ids of members the user follows, loaded from DbIdCache and shared with the adapter to mark
	 * followed rows.
	 */
	private ArrayList<Long> idList = new ArrayList<Long>();
	/**
	 * Becomes false at the first onPause, so only later resumes reload idList from the cache.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.ground_member_list_layout);
		if (getIntent().getExtras() != null) {
			sort = getIntent().getExtras().getString("title");
			if (getIntent().getExtras().getString("title").equals("good")) {
				setTitle("牛逼的人");
			} else {
				setTitle("附近的人");
			}
		} else {
			setTitle("");
		}
		init();
	}

	private void init() {
		idCache = new DbIdCache(this);
		idList = idCache.getFocusId();
		cityCode = MainApplication.getInstance().getCityCode();
		handler = new MyHandler();
		lvList = (PullDownView) findViewById(R.id.pdv_member_list);
		lvList.getListView().setFooterDividersEnabled(false);
		adapter = new GroundMemberListApter(this, null, idList);
		lvList.setOnItemClickListener(this);
		lvList.setOnPullDownListener(this);
		lvList.setAdapter(adapter);
		lvList.enableAutoFetchMore(true, 1);
		lvList.setHideFooter();
		findViewById(R.id.imgTopShadow).setVisibility(View.GONE);
		if (MainApplication.getInstance().getMember() != null) {
			memberId = MainApplication.getInstance().getMember().getMemberId();
		}
		// Only one of goodGet and nearbyGet is created, which is why onRefresh and onMore
		// null-check the one they call.
		if (sort.equals(GOOD)) {
			goodGet = new GroundGoodGet(this);
			goodGet.setListener(this);
		} else {
			nearbyGet = new GroundNearbyGet(this, cityCode, memberId);
			nearbyGet.setListener(this);
		}
	}

	// 获取在线信息
	public void isMemberOnLine() {
		// Skipped when there is no connected client, the user is offline or the list is empty.
		if (MainApplication.getInstance().getClient() != null
				&& MainApplication.getInstance().isOnLine()
				&& members != null
				&& members.length > 0) {
			JSONObject msg = new JSONObject();
			JSONArray ja = new JSONArray();
			// Nicknames go into the array in list order, at the same index as in members.
			for (int i = 0; i < members.length; i++) {
				try {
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
			MainApplication.getInstance().getClient()
					.request("chat.chatHandler.onLineUsers", msg, new DataCallBack() {
						@Override
						public void responseData(JSONObject msg) {
							try {
								// The reply's "route" array replaces the application-wide online
								// list rather than adding to it.
								JSONArray array = msg.getJSONArray("route");
								MainApplication.getInstance().getOnLineFocusMemberList()
										.clear();
								for (int i = 0; i < array.length(); i++) {
									String id = array.getString(i);
									MainApplication.getInstance()
											.getOnLineFocusMemberList().add(id);
								}
								// Message 0 makes MyHandler refresh the adapter on the thread that
								// created it (the one running onCreate), not inside the network
								// callback.
								handler.sendEmptyMessage(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	@Override
	public void getDataSort(Object obj, String message, String sort) {
	}

	@Override
	public void getDataSort(Object obj, String message, String sort, int count) {
		// count is the row position handed to FocusAddPost or FocusCancelPost, and sort is their
		// "focus" or "unfocus" tag, so both index back into members.
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			if (sort.equals("focus")) {
				setDbFocusId(true, members[count].getMemberId());
			}
		}
		if (obj != null && obj instanceof Status) {
			Status status = (Status) obj;
			if (status.getStatus() != null
					&& status.getStatus().equals("success")) {
				// 关注成功
				if (sort.equals("focus")) {
					setDbFocusId(true, members[count].getMemberId());
				}
				// 取消关注成功
				else {
					setDbFocusId(false, members[count].getMemberId());
				}
			}
		}
	}

	// set cache id
	private void setDbFocusId(boolean b, Long memberId) {
		if (!b) { // cancel
			int count = -1;
			// Only the first matching entry is removed.
			for (int i = 0; i < idList.size(); i++) {
				if (memberId.equals(idList.get(i))) {
					count = i;
					break;
				}
			}
			// With the id not cached there is nothing to remove, and the cache is not rewritten.
			if (count < 0) {
				return;
			}
			idList.remove(count);
			idCache.setFocusId(idList);
		} else { // add
			// Appends without checking whether the id is already present.
			idList.add(memberId);
			idCache.setFocusId(idList);
		}
		// Redraws the rows so the follow state reflects the new idList.
		adapter.update(members, idList);
	}

	/**
	 * Message 0 is the only case handled, and it is sent by isMemberOnLine after the online list
	 * is replaced.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.update(members, idList);
				break;
			}
		}
	}

	@Override
	public void getData(Object obj, String message) {
		// Loading, refresh and load-more indicators are stopped before the result is checked, so
		// they end even on failure.
		lvList.setHideCenterLoading();
		lvList.RefreshComplete();
		lvList.notifyDidMore();
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if (obj == null) {
			lvList.setNoDataStatus(0);
		} else {
			if (obj instanceof Member[]) {
				lvList.setShowHeader();
				members = (Member[]) obj;
				if (adapter == null) {
					adapter = new GroundMemberListApter(this, members, idList);
					lvList.setAdapter(adapter);
					lvList.enableAutoFetchMore(true, 1);
				} else {
					adapter.update(members, idList);
				}
				if (members.length == 0) {
					lvList.setNoDataStatus(0);
				} else {
					lvList.setNoDataStatus(1);

				}
				// A result with fewer than 15 members hides the load-more footer. For example, 12
				// members hide it and 15 show it.
				if (members.length < 15) {
					lvList.setHideFooter();
				} else {
					lvList.setShowFooter();
				}
			}
			// Runs for any non-null result, so online state is queried again after each refresh or
			// load-more.
			isMemberOnLine();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(GroundMemberListActivity.this, LoginActivity.class);
		} else {
			// Subtracts one because list position 0 is not a member row; for example, position 1
			// opens members[0].
			Member memberSelect = members[position - 1];
			Bundle bundle = new Bundle();
			bundle.putSerializable("member", memberSelect);
			new startIntent(GroundMemberListActivity.this,
					MemberDetailActivity.class, bundle);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public void onRefresh() {
		if (sort.equals(GOOD)) {
			if (goodGet != null) {
				goodGet.update();
			}
		} else {
			if (nearbyGet != null) {
				nearbyGet.update(cityCode, memberId);
			}
		}
	}

	@Override
	public void onMore() {
		if (sort.equals(GOOD)) {
			if (goodGet != null) {
				// The current array is passed so the fetcher can build the next page from what is
				// already shown.
				goodGet.getMore(members);
			}
		} else {
			if (nearbyGet != null) {
				nearbyGet.getMore(members, cityCode, memberId);
			}
		}
	}

	// 关注
	@Override
	public void getMemberFocus(int position) {
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(GroundMemberListActivity.this, LoginActivity.class);
		} else {
			if (members == null || members.length <= 0) {
				return;
			}
			Long id = members[position].getMemberId();
			boolean isFocused = false;
			// Follow state comes from the local idList, not from the server, and decides whether
			// to send a follow or an unfollow.
			for (int i = 0; i < idList.size(); i++) {
				if (id.equals(idList.get(i))) {
					isFocused = true;
					break;
				}
			}
			if (!isFocused) {
				// Focus pairs the target as member with the logged-in user as fans.
				Focus focus = new Focus();
				Member member = new Member();
				member.setMemberId(members[position].getMemberId());
				Member memberFans = new Member();
				memberFans.setMemberId(MainApplication.getInstance()
						.getMember().getMemberId());
				focus.setFans(memberFans);
				focus.setMember(member);
				new FocusAddPost(this, focus, this, "focus", position);
			} else { // 取消关注
				Member memberFans = MainApplication.getInstance().getMember();
				new FocusCancelPost(this, members[position].getMemberId(),
						memberFans.getMemberId(), this, "unfocus",
						position);
			}
		}
	}

	@Override
	public void getMemberEmail(int position) {
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(GroundMemberListActivity.this, LoginActivity.class);
		} else {
			Bundle bundle = new Bundle();
			if ((members != null && members.length > 0)) {
				// Does nothing when the chosen member is the logged-in user, so users cannot
				// message themselves.
				if (!members[position].getMemberId().equals(
						MainApplication.getInstance().getMember().getMemberId())) {
					bundle.putLong("memberId", members[position].getMemberId());
					bundle.putString("nickName", members[position].getNickName());
					new startIntent(GroundMemberListActivity.this,SendEmailActivity.class, bundle);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with the reverse slide animation and consumes the key.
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
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
		if (MainApplication.getInstance().getMember() != null) {
			memberId = MainApplication.getInstance().getMember().getMemberId();
		}
		// After a pause the cache may have been rewritten, so idList is reloaded and the rows
		// redrawn; the first resume skips this because init has just loaded it.
		if (!isFirst) {
			idList = idCache.getFocusId();
			adapter.update(members, idList);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isFirst = false;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees cached images and drops the loader when the screen is destroyed.
		if (adapter != null) {
			adapter.imageLoader.clearMemory();
			adapter.imageLoader = null;
		}
	}

	// 隐藏键盘
	public void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		// Hides the keyboard only when the input method is active and a focused view with a window
		// token exists.
		if (isOpen && getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
