/*
 * Shows a pull-to-refresh list of either hot or official clubs, chosen by the "title" extra, and
 * lets the user join a club or open its detail page. onCreate picks the mode, and initView builds
 * the adapter and the matching loader, which reports back through getData. Two id lists are handed
 * to the adapter together with the clubs array: joined ids cached in DbIdCache and ids taken from
 * the application's hot or official status. Tapping a row opens a reusable popup with club and
 * admin details. Joining goes through AddOrQuitClubPost, whose result arrives in getDataSort.
 */
package com.dalsatec.hendry.ui;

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
import com.dalsatec.hendry.asynctask.GroundHotClubsGet;
import com.dalsatec.hendry.asynctask.OfficeClubGet;
import com.dalsatec.hendry.db.DbIdCache;
import com.dalsatec.hendry.entity.AddClub;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.ClubStatus;
import com.dalsatec.hendry.utils.ImageLoader;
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

public class GroundClubActivity extends ModelActivity implements
		GroundClubListAdapter.clubImgListener, View.OnClickListener,
		OnAsyncTaskUpdateListener, AdapterView.OnItemClickListener,
		PullDownView.OnPullDownListener, OnAsyncTaskDataListener {

	/** PullDownView */
	private PullDownView lvClub;
	/** 布局适配器 */
	private GroundClubListAdapter fla;
	/** 图片下载 */
	private ImageLoader imageLoader;
	/**
	 * Separate loader for the admin avatar in the popup, so it can use the user placeholder while
	 * imageLoader uses the club placeholder.
	 */
	private ImageLoader adminLoder;

	/**
	 * Popup buttons, bound once when detailPop is first built and reused after that.
	 */
	private Button btnDeletePop, btnEnter;
	private ImageView ivAdminHead;
	private TextView tvAdminName, tvAdminDetail;
	private RoundImageView ivClubImg;
	private TextView tvClubName, tvClubMemberCount, tvClubEventCount,
			TvClubTopicCount, tvGG;

	/**
	 * Built lazily on the first showPop call and kept for later taps, so its child views are
	 * inflated only once.
	 */
	private PopupWindow detailPop;

	/**
	 * Lookup tables from the application keyed by region code; initPopDetail queries both with the
	 * same admin city code.
	 */
	private HashMap<String, String> provinceMap;
	private HashMap<String, String> cityMap;
	/** 俱乐部实体 */
	private Club[] clubs;

	/**
	 * Persists idList, the ids of clubs the user has joined; setDbFocusId writes the whole list
	 * back after each join.
	 */
	private DbIdCache idCache;
	/** 官方圈接口类 */
	private OfficeClubGet officeClubGet;
	/** 热门圈接口类 */
	private GroundHotClubsGet hotClubGet;
	/**
	 * Joined club ids, loaded from idCache in initView and reloaded from it in onResume after the
	 * first pause.
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();

	// 热门
	private final String HOT = "hot";
	// 热门/官方
	private String sort = HOT;
	// 标题
	private String type;
	// 区分第一次
	private boolean isFirst = true;

	/** 进入圈子id号 */
	private ArrayList<Integer> clubIdList = new ArrayList<Integer>();

	/**
	 * Any "title" extra other than "hot" is treated as the official mode. With no extras, sort
	 * stays HOT, the title is empty and type stays null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}

		setContentView(R.layout.ground_club_llist_layout);

		if (getIntent().getExtras() != null) {
			sort = getIntent().getExtras().getString("title");
			// 热门/官方圈子
			if (getIntent().getExtras().getString("title").equals(HOT)) {
				this.setTitle("热门圈子");
				type = "热门圈子";
			} else {
				this.setTitle("官方圈子");
				type = "官方圈子";
			}
		} else
			this.setTitle("");

		// Read before initView so they are ready when the popup looks up the admin's city.
		provinceMap = MainApplication.getInstance().getProvinceMap();
		cityMap = MainApplication.getInstance().getCityMap();
		initView();
	}

	/** 初始化UI */
	private void initView() {
		// clubs is still null here, so the adapter starts empty and gets its data on the first
		// getData call.
		idCache = new DbIdCache(this);
		idList = idCache.getClubId();

		imageLoader = new ImageLoader(GroundClubActivity.this);
		imageLoader.setDisplay(0);
		imageLoader.setFailBackgroup(R.drawable.default_club);
		imageLoader.setDefaultBackgroup(R.drawable.default_club);

		adminLoder = new ImageLoader(GroundClubActivity.this);
		adminLoder.setFailBackgroup(R.drawable.default_user);
		adminLoder.setDefaultBackgroup(R.drawable.default_user);

		// 控件初始化
		lvClub = (PullDownView) findViewById(R.id.pdv_member_list);
		lvClub.getListView().setFooterDividersEnabled(false);

		fla = new GroundClubListAdapter(GroundClubActivity.this, clubs, idList,
				clubIdList);
		lvClub.setOnItemClickListener(this);
		// 设置监听器
		lvClub.setOnPullDownListener(this);
		lvClub.setAdapter(fla);
		lvClub.enableAutoFetchMore(true, 1);
		lvClub.setHideFooter();

		findViewById(R.id.imgTopShadow).setVisibility(View.GONE);

		// Only one loader is created, matching sort; onRefresh and onMore check the matching field
		// for null before using it.
		if (sort.equals(HOT)) {
			hotClubGet = new GroundHotClubsGet(this);
			hotClubGet.setListener(this);
		} else {
			// 官方圈子
			officeClubGet = new OfficeClubGet(this);
			officeClubGet.setListener(this);
		}
	}

	@Override
	public void getDataSort(Object obj, String msg, String sort) {

	}

	/**
	 * Join result callback: position comes back unchanged from the AddOrQuitClubPost created in
	 * getEnterClub.
	 */
	@Override
	public void getDataSort(Object obj, String msg, String sort, int position) {
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			// Here position is the list position that getEnterClub passed to AddOrQuitClubPost, so
			// it indexes clubs.
			setDbFocusId(true, clubs[position].getId());
		}

		// A Status of "success" records the club as joined, so the adapter can show it that way
		// and getEnterClub later opens the club instead of joining again.
		if (obj != null && obj instanceof Status) {
			Status status = (Status) obj;
			if (status.getStatus() != null
					&& status.getStatus().equals("success")) {
				// 加入后保存id号
				setDbFocusId(true, clubs[position].getId());
			}
		}
	}

	/** 加入ID缓存 */
	private void setDbFocusId(boolean isFirst, Integer id) {
		// Adds the id to the in-memory list, saves the full list, then rebuilds the adapter with
		// all three collections.
		idList.add(id);
		idCache.setClubId(idList);
		fla.update(clubs, idList, clubIdList);
	}

	/** 获得ID列表 */
	private void getClubIdList() {
		// 热门
		if (sort.equals(HOT))
			clubIdList = ClubStatus.getClubIdList(MainApplication.getInstance()
					.getHotStatus());
		else {
			// 官方
			clubIdList = ClubStatus.getClubIdList(MainApplication.getInstance()
					.getOfficeStatus());
		}
	}

	/**
	 * Loading, refresh and load-more indicators are cleared first, so the list leaves its busy
	 * state even when the load failed or returned nothing.
	 */
	@Override
	public void getData(Object obj, String msg) {
		lvClub.setHideCenterLoading();
		lvClub.RefreshComplete();
		lvClub.notifyDidMore();

		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}

		if (obj == null) {
			lvClub.setNoDataStatus(0);
		} else {
			// Each result replaces the clubs array as a whole, and the status id list is reread
			// for the current sort before the adapter updates.
			if (obj instanceof Club[]) {
				clubs = (Club[]) obj;
				getClubIdList();
				fla.update(clubs, idList, clubIdList);
				lvClub.enableAutoFetchMore(true, 1);

				if (clubs.length == 0) {
					lvClub.setNoDataStatus(0);
				} else {
					lvClub.setNoDataStatus(1);
				}
			}
			// 少于15条,隐藏加载更多
			if (clubs.length < 15) {
				lvClub.setHideFooter();

			} else {
				lvClub.setShowFooter();
			}

			// 只有热门圈子才有加载更多
			if (!sort.equals(HOT)) {
				lvClub.setHideFooter();
			}
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * position indexes clubs directly. A club counts as joined when its id is found by a linear
	 * search of idList.
	 */
	@Override
	public void getEnterClub(int position) {
		// 跳转到俱乐部首页
		if (clubs != null && clubs.length > 0) {
			int id = clubs[position].getId();
			boolean boo = false;
			for (int i = 0; i < idList.size(); i++) {
				if (id == idList.get(i)) {
					boo = true;
					break;
				}
			}
			// 未加入
			if (!boo) {
				// 未登录跳转到登录界面
				if (MainApplication.getInstance().getMember() == null) {
					new startIntent(this, LoginActivity.class);
					return;
				}
				// 加入俱乐部接口
				Member member = MainApplication.getInstance().getMember();
				// The join request carries only the member id and nickname copied into a fresh
				// Member, not the whole cached member.
				Member mem = new Member();
				mem.setMemberId(member.getMemberId());
				mem.setNickName(member.getNickName());
				AddClub ac = new AddClub();
				ac.setMember(mem);
				ac.setClubId(id);
				new AddOrQuitClubPost(this, true, ac, this, "add", position);
			} else {
				// 已加入
				Club club = clubs[position];
				// Same bundle as the popup's enter button, so ClubMainDetailActivity gets
				// identical extras from either path.
				Bundle bundleHC = new Bundle();
				bundleHC.putInt("clubId", club.getId());
				bundleHC.putString("sort", sort);
				bundleHC.putSerializable("club", club);
				bundleHC.putString("clubtype", type);

				new startIntent(this, ClubMainDetailActivity.class, bundleHC,
						this, StartMode.LEFT_RIGHT_LEFT);
			}
		}
	}

	/** 显示信息弹出框 */
	private void showPop(View view, final int position) {
		// Popup size: width is the screen width minus 80dp; height is the screen height minus the
		// head height, status bar and title bar. The title bar height is the content view's top
		// minus the status bar top taken from the visible frame.
		if (detailPop == null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;

			Rect rect = new Rect();
			Window win = getWindow();
			win.getDecorView().getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;
			int contentViewTop = win.findViewById(
					Window.ID_ANDROID_CONTENT).getTop();
			int titleBarHeight = contentViewTop - statusBarHeight;

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			View v = inflater.inflate(R.layout.club_detail_pop, null);

			btnDeletePop = (Button) v.findViewById(R.id.btnDelate);
			btnDeletePop.setOnClickListener(this);

			ivClubImg = (RoundImageView) v.findViewById(R.id.ivClubImg);
			tvClubName = (TextView) v.findViewById(R.id.tvClubName);
			tvClubMemberCount = (TextView) v.findViewById(R.id.tvClubMemberCount);
			tvClubEventCount = (TextView) v.findViewById(R.id.tvClubEventCount);
			TvClubTopicCount = (TextView) v.findViewById(R.id.tvClubTopicCount);
			tvGG = (TextView) v.findViewById(R.id.tv_gg);
			btnEnter = (Button) v.findViewById(R.id.btn_ok);

			ivAdminHead = (ImageView) v.findViewById(R.id.ivAdminAvater);
			tvAdminName = (TextView) v.findViewById(R.id.tv_admin_name);
			tvAdminDetail = (TextView) v.findViewById(R.id.tv_admin_detail);
			int headHeight = super.getHeadHeight();
			// On screens taller than 900px the head height is converted from dp to pixels, for
			// example a 1920px display takes this branch; shorter screens subtract it as raw
			// pixels.
			if (height > 900)
				detailPop = new PopupWindow(v, width - Utils.dip2px(this, 80.0F),
						height - Utils.dip2px(this, headHeight)
								- statusBarHeight - titleBarHeight);
			else
				detailPop = new PopupWindow(v, width - Utils.dip2px(this, 80.0F),
						height - headHeight - statusBarHeight - titleBarHeight);
		}
		initPopDetail(position);

		// Listeners are replaced on every call so the enter button captures the position of the
		// row just tapped, not the one that first built the popup.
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
					// 跳转到俱乐部首页
					Club club = clubs[position];
					Bundle bundleHC = new Bundle();
					bundleHC.putInt("clubId", club.getId());
					bundleHC.putString("sort", sort);
					bundleHC.putSerializable("club", club);
					bundleHC.putString("clubtype", type);

					new startIntent(GroundClubActivity.this,
							ClubMainDetailActivity.class, bundleHC,
							GroundClubActivity.this,
							StartMode.LEFT_RIGHT_LEFT);
				}
			}
		});
		detailPop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.club_pop_bg));
		detailPop.setFocusable(true);
		detailPop.setOutsideTouchable(false);
		detailPop.update();
		detailPop.setAnimationStyle(R.style.AnimRight);
		detailPop.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}

	/** 初始化详情 */
	private void initPopDetail(int position) {
		// A missing icon falls back to the default club drawable, and a null admin leaves the
		// admin views as they were last set.
		if (clubs != null && clubs.length > 0) {
			Club club = clubs[position];
			Member admin = club.getAdmin();

			if (club.getIcon() != null && !club.getIcon().equals(""))
				imageLoader.setBackgroup(club.getIcon(), ivClubImg);
			else
				ivClubImg.setBackgroundResource(R.drawable.default_club);

			// 管理员信息
			if (admin != null) {
				adminLoder.setBackgroup(admin.getAvatar(), ivAdminHead);
				tvAdminName
						.setText(admin.getNickName() == null ? "" : admin
								.getNickName());
				// 代表城市
				if (provinceMap != null && cityMap != null) {
					if (admin.getLastCity() == null)
						tvAdminDetail.setText("来自火星");
					else {
						// The same code is looked up in both maps. A code found only in cityMap
						// gives "来自" plus the city name with an empty province part.
						String code = admin.getLastCity();
						String province = "";
						String city = "";
						if (provinceMap.containsKey(code))
							province = provinceMap.get(code);
						if (cityMap.containsKey(code)) {
							city = cityMap.get(code);
						}
						tvAdminDetail.setText("来自" + province + city);
					}

				} else {
					tvAdminDetail.setText("来自火星");
				}
			}

			tvClubName.setText(club.getName() == null ? "" : club.getName());
			// Null counts show "0" and a null notice shows the placeholder text, so stale values
			// from a previously shown club are always overwritten.
			tvClubMemberCount.setText(club.getMs() == null ? "0" : ""
					+ club.getMs());
			TvClubTopicCount.setText(club.getDiscussions() == null ? "0" : ""
					+ club.getDiscussions());

			tvClubEventCount.setText(club.getEvents() == null ? "0" : ""
					+ club.getEvents());
			tvGG.setText(club.getNotice() == null ? "暂无公告" : club.getNotice());
		}
	}

	@Override
	public void onRefresh() {
		// Hot mode reloads through reflesh and official mode through update; both deliver into
		// getData.
		if (sort.equals(HOT)) {
			if (hotClubGet != null)
				hotClubGet.reflesh();
		} else {
			// 官方圈子
			if (officeClubGet != null) {
				officeClubGet.update();
			}
		}
	}

	/**
	 * Paging exists only for hot clubs; the current array is passed to the loader with the
	 * request.
	 */
	@Override
	public void onMore() {
		// 热门圈子
		if (sort.equals(HOT) && hotClubGet != null)
			hotClubGet.getMore(clubs);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Shifts the list position down by one to index clubs: tapped position 1 opens clubs[0].
		final int position = arg2 - 1;
		showPop(arg1, position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is consumed here (returns true) so the exit can use the right-slide animation;
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.back_right_in,
					R.anim.back_right_out);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
		// isFirst is cleared in onPause, so the first resume skips this and later resumes reload
		// joined ids that another screen may have changed.
		if (!isFirst) {
			idList = idCache.getClubId();
			this.getClubIdList();
			fla.update(clubs, idList, clubIdList);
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
		// The adapter's loader is cleared and dropped along with both of this activity's loaders
		// to free their cached images.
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
