/*
 * Shows the clubs matching a search term passed in the "searchClub" extra, lets the user join one
 * or open its detail screen, and shows a popup with a club's details when a row is tapped.
 * initView builds the list and a RecommendClubsInfoGet task carrying the city code and the term.
 * The task's results arrive in getData, and pull-to-refresh and load-more go back through the same
 * task. Joined club ids are kept in idList, loaded from and written back to DbIdCache, and handed
 * to the adapter with clubs on every update so rows can show membership. Join requests report back
 * through getDataSort with the row index they were made for.
 */
package com.dalsatec.hendry.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.GroundClubListAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.AddOrQuitClubPost;
import com.dalsatec.hendry.asynctask.RecommendClubsInfoGet;
import com.dalsatec.hendry.db.DbIdCache;
import com.dalsatec.hendry.entity.AddClub;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.NetCheck;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.RoundImageView;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.Utils;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.dalsatec.hendry.widget.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class GroundSearchClubActivity extends ModelActivity implements
		GroundClubListAdapter.clubImgListener, OnAsyncTaskUpdateListener,
		AdapterView.OnItemClickListener, PullDownView.OnPullDownListener,
		OnAsyncTaskDataListener {

	private PullDownView lvClub;
	private GroundClubListAdapter fla;
	/**
	 * Current search results, null until the first response arrives; the ints passed around as id
	 * or index are positions in this array, not club ids.
	 */
	private Club[] clubs;
	private DbIdCache idCache;
	/**
	 * Ids of clubs the user has joined; replaced by the cached list in initView and onResume,
	 * appended to by setDbFocusId.
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	private RecommendClubsInfoGet recommendClubsInfoGet;
	private HashMap<String, String> provinceMap;
	private HashMap<String, String> cityMap;
	/**
	 * Two loaders so club icons and admin avatars fall back to different default images.
	 */
	private ImageLoader imageLoader;
	private ImageLoader adminLoder;
	private PopupWindow detailPop;
	private Button btnDeletePop;
	private RoundImageView ivClubImg;
	private TextView tvClubName;
	private TextView tvClubMemberCount;
	private TextView TvClubTopicCount;
	private TextView tvClubEventCount;
	private TextView tvGG;
	private Button btnEnter;
	private ImageView ivAdminHead;
	private TextView tvAdminName;
	private TextView tvAdminDetail;
	/**
	 * Cleared in onPause, so onResume skips the cache reload only on the first resume after
	 * creation.
	 */
	private boolean isFirst = true;
	private String name;
	private String cityCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Analytics reporting is enabled only when not in production mode, here and in onResume
		// and onPause.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(GroundSearchClubActivity.this);
		}
		setContentView(R.layout.ground_club_llist_layout);
		setTitle("搜索结果");
		// Without extras name stays null and is passed to the search task as is.
		if (getIntent().getExtras() != null) {
			name = getIntent().getExtras().getString("searchClub");
		}

		// Lookup tables used by initPopDetail to turn an admin's city code into place names;
		// either may be null.
		provinceMap = MainApplication.getInstance().getProvinceMap();
		cityMap = MainApplication.getInstance().getCityMap();
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		idCache = new DbIdCache(GroundSearchClubActivity.this);
		idList = idCache.getClubId();
		imageLoader = new ImageLoader(GroundSearchClubActivity.this);
		imageLoader.setDisplay(0);
		imageLoader.setFailBackgroup(R.drawable.default_club);
		imageLoader.setDefaultBackgroup(R.drawable.default_club);
		adminLoder = new ImageLoader(GroundSearchClubActivity.this);
		adminLoder.setFailBackgroup(R.drawable.default_user);
		adminLoder.setDefaultBackgroup(R.drawable.default_user);
		lvClub = (PullDownView) findViewById(R.id.pdv_member_list);
		lvClub.getListView().setFooterDividersEnabled(false);
		// clubs is still null here; rows appear once getData calls update.
		fla = new GroundClubListAdapter(GroundSearchClubActivity.this, clubs,
				idList);
		lvClub.setOnItemClickListener(this);
		lvClub.setOnPullDownListener(this);
		lvClub.setAdapter(fla);
		lvClub.enableAutoFetchMore(true, 1);
		// The load-more footer stays hidden until a response shows enough results.
		lvClub.setHideFooter();
		cityCode=MainApplication.getInstance().cityCode;
		// Without network no task is created, so onRefresh and onMore later do nothing.
		if (NetCheck.checkNet(GroundSearchClubActivity.this)) {
			recommendClubsInfoGet = new RecommendClubsInfoGet(
					GroundSearchClubActivity.this, cityCode, name);
			recommendClubsInfoGet.setListener(GroundSearchClubActivity.this);
		}
	}

	@Override
	public void getDataSort(Object data, String errorMsg, String sort, int index) {
		if (errorMsg != null) {
			Toast.makeText(GroundSearchClubActivity.this, errorMsg,
					Toast.LENGTH_LONG).show();
			setDbFocusId(true, clubs[index].getId());
		}
		if (data != null && data instanceof Status) {
			
			Status status = (Status) data;
			if (status.getStatus() != null
					&& status.getStatus().equals("success")) {
				setDbFocusId(true, clubs[index].getId());
			}
		}
	}

	@Override
	public void getDataSort(Object data, String errorMsg, String sort) {
	}

	/**
	 * 记录已加入的社团id并刷新列表
	 */
	private void setDbFocusId(boolean sort, Integer id) {
		// Appends without checking for duplicates, then saves the whole list and refreshes the
		// adapter; the sort flag is not read.
		idList.add(id);
		idCache.setClubId(idList);
		fla.update(clubs, idList);
	}

	@Override
	public void getData(Object data, String errorMsg) {
		// Loading indicators are reset first so every response, including errors, ends the refresh
		// or load-more spinner.
		lvClub.setHideCenterLoading();
		lvClub.RefreshComplete();
		lvClub.notifyDidMore();
		if (errorMsg != null) {
			Toast.makeText(GroundSearchClubActivity.this, errorMsg,
					Toast.LENGTH_LONG).show();
		}
		// Status 0 shows the empty state and 1 marks that rows exist.
		if (data == null) {
			lvClub.setNoDataStatus(0);
		} else {
			if (data instanceof Club[]) {
				clubs = (Club[]) data;
				fla.update(clubs, idList);
				lvClub.enableAutoFetchMore(true, 1);
				if (clubs.length == 0) {
					lvClub.setNoDataStatus(0);
				} else {
					lvClub.setNoDataStatus(1);
				}
			}
			// The footer is shown only when at least 15 clubs are present: 12 results hide it, 15
			// or more show it.
			if (clubs.length < 15) {
				lvClub.setHideFooter();
			} else {
				lvClub.setShowFooter();
			}
		}
	}

	/**
	 * 点击进入社团的方法
	 */
	@Override
	public void getEnterClub(int id) {
		if (clubs != null && clubs.length > 0) {
			int clubId = clubs[id].getId();
			boolean boo = false;
			// Linear scan of the joined ids; a match means the user is already a member.
			for (int i = 0; i < idList.size(); i++) {
				if (clubId == idList.get(i)) {
					boo = true;
					break;
				}
			}
			if (boo == false) {
				// For a club not yet joined, a logged-out user is sent to login; otherwise a join
				// request carrying only the member id and nickname is posted, tagged "add" with
				// the row index for getDataSort.
				if (MainApplication.getInstance().getMember() == null) {
					new startIntent(GroundSearchClubActivity.this,
							LoginActivity.class);
				} else {
					Member member = MainApplication.getInstance().getMember();
					Member mem = new Member();
					mem.setMemberId(member.getMemberId());
					mem.setNickName(member.getNickName());
					AddClub ac = new AddClub();
					ac.setMember(mem);
					ac.setClubId(clubId);
					new AddOrQuitClubPost(GroundSearchClubActivity.this, true,
							ac, GroundSearchClubActivity.this, "add", id);
				}

			} else {
				// Already a member, so the club's detail screen opens with its id.
				Club club = clubs[id];
				Bundle bundleHC = new Bundle();
				bundleHC.putInt("clubId", club.getId());
				new startIntent(GroundSearchClubActivity.this, ClubMainDetailActivity.class,
						bundleHC, GroundSearchClubActivity.this, StartMode.LEFT_RIGHT_LEFT);
			}
		}
	}

	private void showPop(View parentView, final int id) {
		// The popup and its views are built once and reused; later calls only refill the data and
		// rebind the buttons.
		if (detailPop == null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// 获取状态栏高度
			Rect rect = new Rect();
			Window win = GroundSearchClubActivity.this.getWindow();
			win.getDecorView().getWindowVisibleDisplayFrame(rect);
			// The top of the visible frame gives the status bar height, and the content view's top
			// minus that gives the title bar height.
			int statusBarHeight = rect.top;
			int contentViewTop = win.findViewById(Window.ID_ANDROID_CONTENT)
					.getTop();
			int titleBarHeight = contentViewTop - statusBarHeight;
			View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.club_detail_pop, null);

			btnDeletePop = (Button) v.findViewById(R.id.btnDelate);
			ivClubImg = (RoundImageView) v.findViewById(R.id.ivClubImg);
			tvClubName = (TextView) v.findViewById(R.id.tvClubName);
			tvClubMemberCount = (TextView) v
					.findViewById(R.id.tvClubMemberCount);
			tvClubEventCount = (TextView) v.findViewById(R.id.tvClubEventCount);
			TvClubTopicCount = (TextView) v.findViewById(R.id.tvClubTopicCount);
			tvGG = (TextView) v.findViewById(R.id.tv_gg);

			btnEnter = (Button) v.findViewById(R.id.btn_ok);
			ivAdminHead = (ImageView) v.findViewById(R.id.ivAdminAvater);
			tvAdminName = (TextView) v.findViewById(R.id.tv_admin_name);
			tvAdminDetail = (TextView) v.findViewById(R.id.tv_admin_detail);
			/**
			 * 变量初始化 结束
			 * */

			/**
			 * 判断屏幕分辨率做处理
			 */
			final int showHeightBase = 80;// 弹出框宽度比屏幕窄80dp
			// Width is the screen width less 80dp; height takes away the header height and the
			// status and title bars. Above 900 pixels the header height is converted from dp
			// first, otherwise it is subtracted as a raw value.
			if (height > 900) {
				detailPop = new PopupWindow(v, width
						- Utils.dip2px(GroundSearchClubActivity.this,
								showHeightBase), height
						- Utils.dip2px(GroundSearchClubActivity.this,
								getHeadHeight()) - statusBarHeight
						- titleBarHeight);
			} else {
				detailPop = new PopupWindow(v, width
						- Utils.dip2px(GroundSearchClubActivity.this,
								showHeightBase), height - getHeadHeight()
						- statusBarHeight - titleBarHeight);
			}
		}
		initPopDetail(id);
		// Listeners are rebound on each call so the enter button uses the current id, not the one
		// from when the popup was first built.
		btnDeletePop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailPop.dismiss();
			}
		});
		btnEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clubs != null && clubs.length > 0) {
					Club club = clubs[id];
					Bundle bundleHC = new Bundle();
					bundleHC.putInt("clubId", club.getId());
					new startIntent(GroundSearchClubActivity.this,
							ClubMainDetailActivity.class, bundleHC,
							GroundSearchClubActivity.this, StartMode.LEFT_RIGHT_LEFT);
				}
			}
		});
		detailPop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.club_pop_bg));
		detailPop.setFocusable(true);
		detailPop.setOutsideTouchable(false);
		detailPop.update();

		detailPop.setAnimationStyle(R.style.AnimRight);
		// Shown anchored to the bottom-right of the window with a slide animation.
		detailPop.showAtLocation(parentView, Gravity.BOTTOM | Gravity.RIGHT, 0,
				0);
	}

	/**
	 * 初始化弹出框的数据
	 * 
	 * @param id
	 */
	private void initPopDetail(int id) {
		if (clubs != null && clubs.length > 0) {
			Club club = clubs[id];
			Member admin = club.getAdmin();
			imageLoader.setBackgroup(club.getIcon(), ivClubImg);
			if (admin != null) {
				adminLoder.setBackgroup(admin.getAvatar(), ivAdminHead);
				tvAdminName
						.setText(admin.getNickName() == null ? "" : admin
								.getNickName());
				if (provinceMap != null && cityMap != null) {
					// A null city code, or missing lookup maps, shows a fixed placeholder origin.
					if (admin.getLastCity() == null) {
						tvAdminDetail.setText("来自" + "火星");
					} else {
						String cityId = admin.getLastCity();
						String province = "";
						String city = "";
						// The same code is looked up in both maps; a code found in neither leaves
						// only the prefix.
						if (provinceMap.containsKey(cityId)) {
							province = provinceMap.get(cityId);
						}
						if (cityMap.containsKey(cityId)) {
							city = cityMap.get(cityId);
						}
						tvAdminDetail.setText("来自" + province + city);
					}
				} else {
					tvAdminDetail.setText("来自" + "火星");
				}
			}
			tvClubName.setText(club.getName() == null ? "" : club.getName());
			// Null counts are shown as "0" and a null notice as a fixed no-notice text.
			tvClubMemberCount.setText(club.getMs() == null ? "0" : ""
					+ club.getMs());
			TvClubTopicCount.setText(club.getDiscussions() == null ? "0" : ""
					+ club.getDiscussions());
			tvClubEventCount.setText(club.getEvents() == null ? "0" : ""
					+ club.getEvents());
			tvGG.setText(club.getNotice() == null ? "暂无公告" : club.getNotice());
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Refresh reruns the search through the task created in initView.
		if (recommendClubsInfoGet != null) {
			recommendClubsInfoGet.update();
		}
	}

	/**
	 * 下拉更多请求
	 */
	@Override
	public void onMore() {
		if (recommendClubsInfoGet != null) {
			// The current results are handed to the task for the next page request.
			recommendClubsInfoGet.getMore(clubs);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count one row before the results, so position 1 maps to clubs[0].
		int id2 = position - 1;
		if (detailPop != null && detailPop.isShowing()) {
			showPop(view,id2);
		} else {
			showPop(view, id2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with a slide-out animation instead of the default transition.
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
			MobclickAgent.onResume(GroundSearchClubActivity.this);
			StatService.onResume(GroundSearchClubActivity.this);
		}
		// Reloads joined ids from the cache after returning from another screen, so joins made
		// elsewhere show in the list.
		if (!isFirst) {
			idList = idCache.getClubId();
			fla.update(clubs, idList);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isFirst = false;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(GroundSearchClubActivity.this);
			StatService.onPause(GroundSearchClubActivity.this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Frees the memory caches of the adapter's loader and of both popup loaders; the adapter's
		// loader is also dropped.
		if (fla != null) {
			fla.imageLoader.clearMemory();
			fla.imageLoader = null;
		}
		if (imageLoader != null) {
			imageLoader.clearMemory();
		}
		if (adminLoder != null) {
			adminLoder.clearMemory();
		}
	}

}
