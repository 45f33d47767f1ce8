/*
 * Runs the app's home screen: a right-side sliding menu, a pull-to-refresh list whose head view
 * holds a banner carousel and category radio groups, and pop-up dialogs for events, game
 * schedules, member messages, hot tags and a nationwide or same-city filter. Data comes from async
 * task objects that are created with this activity as listener and call back getData (matched by
 * runtime type) or getDataSort (matched by a sort string). Each callback stores its array in a
 * field and re-renders the shared ClubTopicAdapter only when the matching radio button is checked.
 * currentTag and currentLocTag are shared state that decide which array getEntry, notifyAdapter
 * and the pull listener use. The lists are restored from a local cache in onCreate before the
 * views are built, and are written back in onPause.
 */
package com.dalsatec.hendry.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.ClubTopicAdapter;
import com.dalsatec.hendry.adapter.ClubTopicAdapter.TopicListener;
import com.dalsatec.hendry.adapter.EventGamingGalleryAdapter;
import com.dalsatec.hendry.adapter.EventGamingListViewAdapter;
import com.dalsatec.hendry.adapter.MainEventListViewAdapter;
import com.dalsatec.hendry.adapter.MainHotTagsGridViewAdapter;
import com.dalsatec.hendry.adapter.MainMessageListViewAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.app.MainApplication.OnLoginChangeListener;
import com.dalsatec.hendry.asynctask.GameGet;
import com.dalsatec.hendry.asynctask.GamePlayGet;
import com.dalsatec.hendry.asynctask.HomeGet;
import com.dalsatec.hendry.asynctask.MainHotTagsTopicGet;
import com.dalsatec.hendry.asynctask.MainNationwideTopicGet;
import com.dalsatec.hendry.asynctask.MainRecTopicGet;
import com.dalsatec.hendry.asynctask.MainTopicGet;
import com.dalsatec.hendry.asynctask.MainVideosGet;
import com.dalsatec.hendry.asynctask.MakeVotePost;
import com.dalsatec.hendry.asynctask.MemberDetailComplete;
import com.dalsatec.hendry.asynctask.MemberMessageDelete;
import com.dalsatec.hendry.asynctask.MemberMessagesGet;
import com.dalsatec.hendry.asynctask.NewsListGet;
import com.dalsatec.hendry.asynctask.PhraseEntryPost;
import com.dalsatec.hendry.asynctask.RencentTagsGet;
import com.dalsatec.hendry.db.DbConfig;
import com.dalsatec.hendry.db.DbHome;
import com.dalsatec.hendry.db.DbMainActivityCache;
import com.dalsatec.hendry.db.DbMessage;
import com.dalsatec.hendry.db.DbPageFirst;
import com.dalsatec.hendry.entity.Banner;
import com.dalsatec.hendry.entity.Detail;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.EntryPhrase;
import com.dalsatec.hendry.entity.GameList;
import com.dalsatec.hendry.entity.GamePlay;
import com.dalsatec.hendry.entity.Home;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.MemberMessage;
import com.dalsatec.hendry.entity.News;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Tag;
import com.dalsatec.hendry.entity.Vote;
import com.dalsatec.hendry.entity.VoteItem;
import com.dalsatec.hendry.push.BaidupushUtils;
import com.dalsatec.hendry.utils.BaseActivity;
import com.dalsatec.hendry.utils.CheckUpdates;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.MessageDeal;
import com.dalsatec.hendry.utils.NetCheck;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.dalsatec.hendry.utils.Shortcut;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.Utils;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.PageControl;
import com.dalsatec.hendry.widget.PageControl.OnScreenSwitchListener;
import com.dalsatec.hendry.widget.PullDownView;
import com.dalsatec.hendry.widget.PullDownView.OnPullDownListener;
import com.dalsatec.hendry.widget.TempSlidingDrawer;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One activity acts as listener for its own clicks, all async task results, login changes,
 * sliding-menu open/close and banner page switches, so each callback must sort out its input by
 * view id, runtime type or sort string.
 */
public class MainActivity extends BaseActivity implements OnClickListener,OnAsyncTaskUpdateListener,
		OnLoginChangeListener,OnAsyncTaskDataListener,
		OnOpenedListener,OnClosedListener,OnScreenSwitchListener {
	
	/**
	 * Time of the last back press that showed the exit toast; onKeyDown finishes only if the next
	 * press comes within 2000 ms of it.
	 */
	private long exitTime = 0;
	/**
	 * Opened at once in findView; both its open and close listeners set the same handle
	 * background.
	 */
	private TempSlidingDrawer drawer;
//	主界面的PullView
	private PullDownView listView;
//	主分类（资讯、话题、视频）切换
	android.widget.RadioGroup.OnCheckedChangeListener mainCheckedChangeListener = new android.widget.RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only the topic category shows the tag filter button and the topic sub-group. The
			// choice is then passed to notifyDataSetChanged, which for rbTopis calls itself again
			// with the sub-group's checked id.
			if (checkedId == R.id.rbTopis) {
				StatService.onEvent(MainActivity.this, "topic", "话题交流", 1);
				btnTagsFilter.setVisibility(View.VISIBLE);
				flTopicGroup.setVisibility(View.VISIBLE);
			} else {
				btnTagsFilter.setVisibility(View.GONE);
				flTopicGroup.setVisibility(View.GONE);
			}
			notifyDataSetChanged(checkedId);
		}
	};
//	如果是同步资讯要获得资讯的数据
	private NewsListGet mNewsListGet;
//	推荐话题获得的数据
	private MainTopicGet mRecTopicGet;
//	同城最新话题获得的数据
	private MainTopicGet newestTopicGet;
//	如果是热门话题获得的数据
	private MainRecTopicGet hotTopicGet;
//	如果是全国话题获得的数据
	private MainNationwideTopicGet nationwideTopicGet;
//	如果是视频话题，就要获得的数据
	private MainVideosGet mMainVideosGet;
//	分别是新闻，视频，话题各自的数据
	private News[] news;
	/**
	 * One array per list source. Each is null until it is restored from cache or fetched, and
	 * getEntry, notifyAdapter and parseToJson choose among them by currentTag and currentLocTag.
	 */
	private Entry[] videoEntrys;
	private Entry[] newestTopicEntrys;
	private Entry[] recTopicEntrys;
	private Entry[] hotTopicEntrys;
	private Entry[] nationwideTopicEntrys;
	private Entry[] tagsEntrys;
	
//	视频和话题都用ClubTopicAdapter来适配，传递给adapter的也就是下列标签，如果切换状态则通知adapter获得数据的变化
	private final String NEWS = "news";
	/**
	 * Sort strings that tag async results in getDataSort and name the list shown in currentTag;
	 * NEWTOPIC also serves as the same-city value of currentLocTag. NEWS and INFO hold the same
	 * value.
	 */
	private final String NEWTOPIC = "newsTopic";
	private final String RECTOPIC = "recTopic";
	private final String HOTTOPIC = "hotTopic";
	private final String VIDEO = "video";
	private final String TAGSTOPIC = "tagsTopic";
	/**
	 * Besides naming the list, NATIONWIDE is the default and the "all cities" value of
	 * currentLocTag.
	 */
	private final String NATIONWIDE = "Nationwide";
//	默认当前是资讯
	private String currentTag = NEWS;
	
//	话题有两个filter
//	1.地域的，是全国还是同城的
	private String currentLocTag = NATIONWIDE;

	/**
	 * The single adapter behind the main list. update(data, kind) gets NEWS or INFO for the news
	 * array and TOPIC for every Entry array.
	 */
	private ClubTopicAdapter cta;
	/**
	 * Kind string passed to cta together with every Entry array, whether it holds videos or
	 * topics.
	 */
	private final String TOPIC = "topic";
//	资讯
	private final String INFO = "news";
	
//	活动
	private View eventView;
	private ListView eventListView;
	/**
	 * Built only after a non-empty GameList arrives (getData calls eventDialog), so the btnDate
	 * handler checks gameList before showing it.
	 */
	private Dialog eventDialog;
	
	private View eventGamingView;
	private ListView eventGamingListView;
	/**
	 * Built once in findView through eventGamingDialog, before any game data exists; later results
	 * only update its adapter and title.
	 */
	private Dialog eventGamingdDialog;
//	信息的弹层
	private View messageView;
	private PullDownView messageListView;
	/**
	 * Rebuilt on each message button press by messageDialog, while mainMessageListViewAdapter is
	 * reused across rebuilds.
	 */
	private Dialog messageDialog;
	
	/**
	 * Rebuilt each time notifyContentDialog runs with a non-empty string.
	 */
	private Dialog notifyDialog;
	
	private View tagsView;
	private GridView mTagsGridView;
	/**
	 * Stays null until hot tags arrive; the tag button uses that null to show a "no tags" toast
	 * instead.
	 */
	private Dialog tagsDiaLog;
	/**
	 * Built and shown lazily on the first filter button press; later presses only show it again.
	 */
	private Dialog placeFilterDialog;
	private View viewFilter;
	
//	首页滚播广告
	private LinearLayout layoutSign;
	private PageControl pageControlTop;
	/**
	 * Indicator dots, one per banner, recreated by updateTop; onScreenSwitched does nothing while
	 * this is null.
	 */
	private ImageView[] imgIcons;

	private DbMessage dmMessage;
	/**
	 * Set when the user confirms a message delete, so getData can tell the delete's Status from
	 * others. getData clears it at its end unless it returns early.
	 */
	private boolean isDeleteMessage = false;
	private ImageLoader imageLoder;
	/**
	 * Separate loader for banner images, with its own fallback drawable; imageLoder uses a
	 * different one.
	 */
	private ImageLoader topImageLoader;
	private RadioGroup topicGroup;
	private View viewHead;

	private GameList gameList;
	/**
	 * Id of the event last picked in eventDialog; the rlQb click builds the tables URL from it.
	 */
	private Integer eventId;
	private String gameName;
	/**
	 * Null at first. Set from the last running game in a GameList, or from a GamePlayGet result
	 * for the day tapped in the gallery.
	 */
	private GamePlay[] gamePlays;
	private Gallery gallery;
	
	/**
	 * Latest HomeGet result. It supplies the banners, the place count checked by btnRecRoom and
	 * the message id that drives the unread dot.
	 */
	private Home home;
	private String notifyString;
	private Bitmap bitmap = null;
	
	private EventGamingListViewAdapter eventGamingListViewAdapter;
	private EventGamingGalleryAdapter eventGamingGalleryAdapter;
	private MainMessageListViewAdapter mainMessageListViewAdapter;

	/**
	 * Set in updateUI while logged in, and passed when message pages are reloaded or extended.
	 */
	private Long memberId;
//	记录首页消息的id以及用户是否点击过
	private DbHome dbHome;
	
	/**
	 * Row r of the message list maps to index r - 1 of this array in the click and long-press
	 * handlers.
	 */
	private MemberMessage[] memberMessages;
	private MemberMessagesGet memberMessagesGet;
	/**
	 * City used for the last topic fetch. placeChangeReceiver compares it with the app-wide
	 * cityCode so that an unchanged city triggers nothing.
	 */
	private String citycode;
	private DbConfig dbConfig;
	
	private MainHotTagsTopicGet mainHotTagsTopicGet;
	private Tag[] hotTags;
	
	private Button btnNewestFilter,btnTagsFilter;
	private RadioGroup radioGroup;
	private FrameLayout flTopicGroup;
	
	/**
	 * Keyed by the vote's row index (clickType), valued by the option ids chosen. getTopicVote
	 * fills it, and getDataSort removes the entry on success to raise the local counts.
	 */
	private HashMap<Integer, List<Integer>> voteIds = new HashMap<Integer, List<Integer>>();
	
	/**
	 * Order matters here: readToObject runs before findView, so cached news can fill the adapter
	 * and hide the loading spinner. dbHome and dbConfig are created before onResume reads them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Umeng error reporting is switched on only outside production mode.
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(this);
		}
		setSlidingActionBarEnabled(true);
		setContentView(R.layout.model_main);
		SlidingMenu sm = getSlidingMenu();
		// The menu slides in from the right and can be dragged from anywhere on the screen; a
		// behind scroll scale of 0 keeps the menu still while the content moves.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setShadowDrawable(R.drawable.shadowright);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setBehindScrollScale(0.0f);
		sm.setShadowWidth(10);
		sm.invalidate();
		getSlidingMenu().setFadeDegree(0.6f);
		sm.setOnClosedListener(this);
		sm.setOnOpenedListener(this);
		// Login starts only when a non-empty city code is known; its result comes back through
		// onLoginChange, which refreshes the UI.
		if (MainApplication.getInstance().cityCode != null &&
				!MainApplication.getInstance().cityCode.equals(""))
			{
			MainApplication.getInstance().setLoginChangeListener(this);
			MainApplication.getInstance().login(this);
		}
//		读取上次缓存的首页数据
		readToObject();
	
		// findView reads the news field restored by readToObject, so it must run after it.
		findView();
		initView();
		dbHome = new DbHome(this);
		dbConfig = new DbConfig(this);
		//初始化百度消息推送
		BaidupushUtils.init(this);
		regester();
		// Snapshot of the city so placeChangeReceiver can detect a real change; the broadcast
		// registered next is handled by that receiver.
		citycode = MainApplication.getInstance().cityCode;
//		监听城市变化的广播
		registerReceiver(placeChangeReceiver, new IntentFilter("com.dalsatec.hendry.main.place"));
	}

	
	/**
	 * Both drawer listeners set the same handle background, so the handle looks the same whether
	 * the drawer is open or closed.
	 */
	private void regester(){
		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
			public void onDrawerOpened(){
				drawer.getHandle().setBackgroundResource(R.drawable.main_ct_btn_bg);
			}
		});
		
		drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){
			public void onDrawerClosed(){
				drawer.getHandle().setBackgroundResource(R.drawable.main_ct_btn_bg);
			}
		});
	}
	
	/**
	 * Besides looking up views, it starts the update check, the news, recent-tags and game tasks,
	 * and builds the event-gaming dialog while gamePlays is still null.
	 */
	private void findView(){
		// 版本更新
		new CheckUpdates(this).getCheckUpdate();
		dmMessage = new DbMessage(this);
		// 配置图片加载
		imageLoder = new ImageLoader(this);
		imageLoder.setFailBackgroup(R.drawable.gonggao);
		imageLoder.setDefaultBackgroup(R.drawable.gonggao);
		topImageLoader = new ImageLoader(this);
		topImageLoader.setFailBackgroup(R.drawable.top_banner_bg);
		topImageLoader.setDefaultBackgroup(R.drawable.top_banner_bg);
		drawer = (TempSlidingDrawer) findViewById(R.id.slidingDrawer);
		drawer.openDrawer();
		// 首页主要内容列表界面
		listView = (PullDownView) findViewById(R.id.listViewMain);
	    viewHead = (View) LayoutInflater.from(this).inflate(R.layout.model_main_list_head, null);
		radioGroup = (RadioGroup) viewHead.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(mainCheckedChangeListener);
		// 列表头部布局
		flTopicGroup = (FrameLayout) viewHead.findViewById(R.id.flTopicGroup);
		topicGroup = (RadioGroup) viewHead.findViewById(R.id.topicGroup);
		topicGroup.setOnCheckedChangeListener(topicCheckedChangeListener);
		btnNewestFilter = (Button) viewHead.findViewById(R.id.btnNewestFilter);
		btnNewestFilter.setOnClickListener(this);
		btnTagsFilter = (Button) findViewById(R.id.iv_topic_sele_tag);
		btnTagsFilter.setOnClickListener(this);
		
		// 滚动广告
		DisplayMetrics dm = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displayWidth = dm.widthPixels;
		// The banner area is half the screen width, e.g. 720 px wide gives a 360 px tall area.
		int height = displayWidth / 2;
		viewHead.findViewById(R.id.rlTopArea).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		pageControlTop = (PageControl) viewHead.findViewById(R.id.pageControl);
		pageControlTop.setOnScreenSwitchListener(this);
		layoutSign = (LinearLayout) viewHead.findViewById(R.id.viewPage);
		// 列表
		listView.getListView().addHeaderView(viewHead);
		// Created with no data and the INFO kind; the cached news or the first NewsListGet result
		// replaces it.
		cta = new ClubTopicAdapter(this ,mTopicListener, null,null,INFO);
		listView.setAdapter(cta);
		listView.setOnItemClickListener(mOnItemClickListener);
		listView.setOnPullDownListener(mOnPullDownListener);
		// The footer stays hidden until notifyDataSetChanged counts at least 15 rows.
		listView.setHideFooter();
		listView.getListView().setDivider(null);
		listView.setFrameLoc();
		// Cached news means there is already something to show, so the centre loading view is
		// hidden at once.
		if (news != null){
			listView.setHideCenterLoading();
		}
		
		// 赛事
		findViewById(R.id.llTjjlb).setOnClickListener(this);
		// 球房
		findViewById(R.id.llTjqf).setOnClickListener(this);
		// 推荐赛事
		findViewById(R.id.llTjGame).setOnClickListener(this);
		// 发表
		findViewById(R.id.llPublish).setOnClickListener(this);
		// 优惠
		findViewById(R.id.btnRecRoom).setOnClickListener(this);
		// 活动
		findViewById(R.id.btnDate).setOnClickListener(this);
		// 消息
		findViewById(R.id.btnMessage).setOnClickListener(this);
		// 导航
		findViewById(R.id.btnMenu).setOnClickListener(this);
		Button btnMenu = (Button) findViewById(R.id.btnMenu);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		btnMenu.measure(w, h);
		
		// News task; its News[] results reach getData, and the pull listener calls refresh and
		// getMore on it.
		mNewsListGet = new NewsListGet(this, "billiard");
		mNewsListGet.setListener(this);
		if(news !=null){
			cta.update(news,NEWS);
		}
		
		// 热门标签
		RencentTagsGet rencentTagsGet = new RencentTagsGet(this);
		// The Tag[] result reaches getData, which builds the hot tags dialog from it.
		rencentTagsGet.setListener(this);
//		获得赛事数据
		GameGet gameGet = new GameGet(this, "siluoke");
		// The GameList result reaches getData, which fills the event-gaming dialog and builds
		// eventDialog.
		gameGet.setListener(this);
		// This only warns; the tasks above have already been created.
		if (!NetCheck.checkNet(this)) {
			Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
		}
		// Built now so that getData's GameList and GamePlay[] branches always have an adapter and
		// view to update.
		eventGamingDialog();
	}
	
	android.widget.RadioGroup.OnCheckedChangeListener topicCheckedChangeListener = new android.widget.RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The place filter button is clickable only under "newest", the only sub-list that
			// depends on currentLocTag.
			if (checkedId == R.id.rbNewestTopic) {
				StatService.onEvent(MainActivity.this, "newtopic", "最新话题", 1);
				btnNewestFilter.setClickable(true);
			} else {
				btnNewestFilter.setClickable(false);
			}
			notifyDataSetChanged(checkedId);
		}
	};
	
// 	首次使用时添加快捷方式
	private void initView() {
		// The "isFirst" flag is cleared right after the shortcut is added, so this happens on the
		// first launch only.
		DbPageFirst pageFirst = new DbPageFirst(this);
		if (pageFirst.getPagePrompt("isFirst")) {
			// 添加快捷方式
			new Shortcut(this).addShortcut();
			pageFirst.setPagePrompt("isFirst", false);
		}
	}
	
//	监听到状态变化来变化每一个列表的活动和最新的话题tag标签
	private void notifyDataSetChanged(int checkedId){
		// Maps a checked id to the list shown. It sets currentTag, creates the fetch task the
		// first time that list is chosen, and shows whatever array is already held, which may be
		// null. When a task delivers, getDataSort calls this again to redraw.
		if (listView != null) {
			switch (checkedId) {
			case R.id.rbNews:
				StatService.onEvent(this, "news", "新闻资讯", 1);
				currentTag = NEWS;
				cta.update(news, NEWS);
				break;
			case R.id.rbTopis:
				// The nationwide task is created on the first visit to the topic tab, and
				// currentLocTag is reset to match it.
				if (nationwideTopicGet == null){
					nationwideTopicGet = new MainNationwideTopicGet(this,NEWTOPIC);
					nationwideTopicGet.setListener(this);
					currentLocTag = NATIONWIDE;
				}
				// getCheckedRadioButtonId returns -1 when no sub-button is checked; that falls to
				// the default branch and shows the tag topics.
				notifyDataSetChanged(topicGroup.getCheckedRadioButtonId());
				break;
			case R.id.rbHot:
				StatService.onEvent(this, "hottopic", "热帖排行", 1);
				if (hotTopicGet == null) {
					Member member = MainApplication.getInstance().getMember();
					if(member != null) member.getMemberId();
					hotTopicGet = new MainRecTopicGet(this,HOTTOPIC);
					hotTopicGet.setListener(this);
				}
				currentTag= HOTTOPIC;
				cta.update(hotTopicEntrys, TOPIC);
				break;
			case R.id.rbVideos:
				StatService.onEvent(this, "video", "精彩视频", 1);
				if (mMainVideosGet == null) {
					mMainVideosGet = new MainVideosGet(this);
					mMainVideosGet.setListener(this);
				}
				currentTag = VIDEO;
				cta.update(videoEntrys, TOPIC);
				break;
			case R.id.rbNewestTopic:
				currentTag = NEWTOPIC;
				if (currentLocTag.equals(NATIONWIDE))
					cta.update(nationwideTopicEntrys, TOPIC);
				else
					cta.update(newestTopicEntrys, TOPIC);
				break;
			case R.id.rbRecommend:
				StatService.onEvent(this, "rectopic", "官方推荐", 1);
				if (mRecTopicGet == null) {
					mRecTopicGet = new MainTopicGet(this,citycode , 2,RECTOPIC);
					mRecTopicGet.setListener(this);
				}
				currentTag = RECTOPIC;
				cta.update(recTopicEntrys, TOPIC);
				break;
			// Reached on purpose with id 0 from getDataSort's TAGSTOPIC branch, and by any id not
			// listed above.
			default:
				currentTag = TAGSTOPIC;
				cta.update(tagsEntrys, TOPIC);
				break;
			}
			// The footer for loading more is shown only once the adapter has 15 or more rows, e.g.
			// 14 rows keeps it hidden.
			if (cta.getCount() < 15){
				listView.setHideFooter();
			}
			else{
				listView.setShowFooter();
			}
		}
	}
	
//	弹出推送通知内容的对话框
	private void notifyContentDialog(String notifyString,String notifyTitle) {
		// Nothing is shown for a null or empty body. An empty title leaves the layout's own title
		// text in place.
		if (notifyString == null || notifyString.equals(""))
			return;
		View notificationView = LayoutInflater.from(this).inflate(R.layout.dlg_push_content_shower, null);
		notificationView.findViewById(R.id.btnNotifyConfirm).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				notifyDialog.dismiss();
			}
		});
		TextView tvNotifyStringContent = (TextView) notificationView.findViewById(R.id.tvNotifyStringContent);
		tvNotifyStringContent.setText(notifyString.trim());
		TextView tvTitle = (TextView) notificationView.findViewById(R.id.tvNotify);
		if (notifyTitle != null && !notifyTitle.equals(""))
			tvTitle.setText(notifyTitle.trim());
		notifyDialog = new Dialog(this, R.style.planDialog);
		notifyDialog.setCancelable(true);
		notifyDialog.setContentView(notificationView);
		Window dialogWindow = notifyDialog.getWindow();
	//		窗口管理服务器,可看作是显示器对象
		WindowManager m = this.getWindowManager();
		Display d = m.getDefaultDisplay(); 	//为获取屏幕宽、高
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The width is 90% of the screen, e.g. 1080 px gives 972 px; the height follows the
		// content.
		p.width = (int)(d.getWidth()*0.9); 	// 宽度为屏幕宽度的0.9
		dialogWindow.setAttributes(p);
		notifyDialog.show();
	}

//	热门标签的对话框
	private void buildTagsDialog() {
		// Built, not shown, each time Tag[] arrives; the tag filter button shows it. hotTags must
		// stay the array the grid was built from, since clicks index into it by position.
		tagsView = LayoutInflater.from(this).inflate(R.layout.dlg_tags_layout,
				null);
		tagsView.findViewById(R.id.btnClose).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				tagsDiaLog.dismiss();
			}
		});
		
		mTagsGridView = (GridView) tagsView.findViewById(R.id.gvTags);
		mTagsGridView.setAdapter(new MainHotTagsGridViewAdapter(this, hotTags));
		mTagsGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mTagsGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tagsDiaLog.dismiss();
				// Checking the topic and newest buttons moves the UI through their listeners when
				// they change. The tag task created below returns with sort TAGSTOPIC, and
				// getDataSort then shows it through notifyDataSetChanged(0).
				radioGroup.check(R.id.rbTopis);
				topicGroup.check(R.id.rbNewestTopic);
				// Scrolls the list to row 1, just past the first row.
				listView.setSelection(1);
				mainHotTagsTopicGet = new MainHotTagsTopicGet(MainActivity.this,hotTags[position].getId() ,TAGSTOPIC);
				mainHotTagsTopicGet.setListener(MainActivity.this);
			}			
		});
		
		tagsDiaLog = new Dialog(this, R.style.planDialog);
		tagsDiaLog.setCancelable(true);
		tagsDiaLog.setContentView(tagsView);
		Window dialogWindow = tagsDiaLog.getWindow();
//		窗口管理服务器,可看作是显示器对象
		WindowManager m = this.getWindowManager();
		 //为获取屏幕宽、高
		Display d = m.getDefaultDisplay(); 	
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The tag dialog takes 60% of the screen height and 90% of its width.
		p.height = (int) (d.getHeight()*0.6); 
		p.width = (int)(d.getWidth()*0.9); 	// 宽度为屏幕宽度的0.9
		dialogWindow.setAttributes(p);
	}
	
//	地域筛选（全国/同城）的对话框
	private void buildPlaceFilterDialog(){
		// currentLocTag is set before each fetch in both handlers below, because getDataSort files
		// NEWTOPIC results into the nationwide or the city array by its value when the result
		// arrives.
		placeFilterDialog = new Dialog(this, R.style.planDialog);
		viewFilter = LayoutInflater.from(this).inflate(R.layout.dlg_place_filter, null);
//		全国：刷新全国话题
		viewFilter.findViewById(R.id.tvAllCity).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				currentLocTag = NATIONWIDE;
				placeFilterDialog.dismiss();
				btnNewestFilter.setText(getResources().getString(R.string.Nationwide));
				// Uses the nationwide task created when the topic tab was first chosen.
				nationwideTopicGet.refresh();
			}
		});
//		同城：按当前城市获取话题
		viewFilter.findViewById(R.id.tvLoc).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				currentLocTag = NEWTOPIC;
				placeFilterDialog.dismiss();
				btnNewestFilter.setText(getResources().getString(R.string.Local));
				if (newestTopicGet != null){
					// After the first time, the existing task is pointed at the current city; the
					// first time, a task is created with citycode, 1 and the NEWTOPIC tag.
					newestTopicGet.refreshByCityCode(citycode);
				}
				else{
					newestTopicGet = new MainTopicGet(MainActivity.this,citycode , 1,NEWTOPIC);
					newestTopicGet.setListener(MainActivity.this);
				}
			}
		});
		placeFilterDialog.setContentView(viewFilter);
		placeFilterDialog.show();
	}
	
	private void eventDialog(){
		// Built from the current gameList whenever a GameList arrives. The title and rows come
		// from it, and a row click uses the same array to read the event id.
		eventView = LayoutInflater.from(this).inflate(R.layout.main_event_dialog, null);
		TextView tvTitle = (TextView)eventView.findViewById(R.id.txtEventTitle);
		tvTitle.setText(gameList.getName());
		eventView.findViewById(R.id.btnClose).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				eventDialog.dismiss();
			}
		});
		
		eventListView =(ListView)eventView.findViewById(R.id.eventListView);
		eventListView.setAdapter(new MainEventListViewAdapter(this,gameList.getGames()));
		eventListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped row's game id is stored for the rlQb tables link, then the gaming
				// dialog replaces this one.
				eventId = gameList.getGames()[arg2].getId();
				eventGamingdDialog.show();
				eventDialog.dismiss();
			}
		});
		
		eventDialog = new Dialog(this, R.style.planDialog);
		eventDialog.setCancelable(true);
		eventDialog.setContentView(eventView);
		Window dialogWindow = eventDialog.getWindow();
//		窗口管理服务器,可看作是显示器对象
		WindowManager m = this.getWindowManager();
//		为获取屏幕宽、高
		Display d = m.getDefaultDisplay(); 
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
//		高度为屏幕高度的0.8
		p.height = (int) (d.getHeight()*0.8); 
//		宽度为屏幕宽度的0.9
		p.width = (int)(d.getWidth()*0.9); 	
		dialogWindow.setAttributes(p);
	}
	
	private void eventGamingDialog(){
		// Shows one game's plays next to a gallery of the current month's days. The title is
		// gameName and the list comes from gamePlays, both possibly null at this point.
		eventGamingView = LayoutInflater.from(this).inflate(R.layout.main_eventgaming_dialog, null);
		eventGamingView.findViewById(R.id.btnClose).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				eventGamingdDialog.dismiss();
			}
		});
		((TextView)(eventGamingView.findViewById(R.id.txtTitle))).setText(gameName);
		RelativeLayout rlQb =(RelativeLayout)eventGamingView.findViewById(R.id.rlQb);
		// 球房
		rlQb.setOnClickListener(this);
		eventGamingListView = (ListView) eventGamingView.findViewById(R.id.eventGamingListView);	
		eventGamingListViewAdapter = new EventGamingListViewAdapter(Utils.timeParse(gamePlays), this);
		eventGamingListView.setAdapter(eventGamingListViewAdapter);	
		
		gallery=(Gallery)eventGamingView.findViewById(R.id.gallery);
		// Utils.getCurrentDate is used with indexes 0, 1 and 2 as year, month and day; the adapter
		// gets today's day number and the month's last day.
		eventGamingGalleryAdapter = new EventGamingGalleryAdapter(this,Integer.parseInt(Utils.getCurrentDate()[2]),Utils.getCurrentMonthLastDay());	
		gallery.setAdapter(eventGamingGalleryAdapter);
		gallery.setSelection(Integer.parseInt(Utils.getCurrentDate()[2]));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Gallery positions start at 0, so position p is day p + 1. For example, position
				// 4 with year 2020 and month 05 requests "2020-05-5", and the GamePlay[] result
				// reaches getData.
				eventGamingGalleryAdapter.upDate(position+1);
				GamePlayGet gamePlayGet = new GamePlayGet(MainActivity.this,"siluoke", Utils.getCurrentDate()[0]+"-"+Utils.getCurrentDate()[1]+"-"+(position+1));
				gamePlayGet.setListener(MainActivity.this);
			}
		});
		TextView txtMonth = (TextView)eventGamingView.findViewById(R.id.txtMonth);
		// Parsing drops a leading zero from the month, e.g. "05" shows as "5".
		txtMonth.setText(""+Integer.parseInt(Utils.getCurrentDate()[1]));
		
		eventGamingdDialog = new Dialog(this, R.style.planDialog);
		eventGamingdDialog.setCancelable(true);
		eventGamingdDialog.setContentView(eventGamingView);
		Window dialogWindow = eventGamingdDialog.getWindow();
//		窗口管理服务器,可看作是显示器对象
		WindowManager m = this.getWindowManager();
//		为获取屏幕宽、高
		Display d = m.getDefaultDisplay(); 
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
//		高度为屏幕高度的0.8
		p.height = (int) (d.getHeight()*0.8); 
//		宽度为屏幕宽度的0.9
		p.width = (int)(d.getWidth()*0.9); 	
		dialogWindow.setAttributes(p);
	}
	
	private void messageDialog(){
		// Called on each message button press, and only when memberMessages is non-empty. A new
		// view and dialog are built each time, while the adapter is created once and afterwards
		// only updated.
		messageView = LayoutInflater.from(this).inflate(R.layout.main_message_dialog, null);
		messageView.findViewById(R.id.btnClose).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		if(mainMessageListViewAdapter == null){
			mainMessageListViewAdapter = new MainMessageListViewAdapter(this, memberMessages);
		}else{
			mainMessageListViewAdapter.update(memberMessages);
		}
		
		messageListView = (PullDownView) messageView.findViewById(R.id.messageListView);
		messageListView.setHideCenterLoading();
		messageListView.setAdapter(mainMessageListViewAdapter);
		messageListView.setOnPullDownListener(new OnPullDownListener() {
			
			@Override
			public void onRefresh() {
				if (memberMessagesGet != null) {
					// Pull-to-refresh passes null to reload from the start; onMore passes the
					// current array so the next page can follow it.
					memberMessagesGet.getMore(null, memberId);
				}
			}

			@Override
			public void onMore() {
				if (memberMessagesGet != null) {
					memberMessagesGet.getMore(memberMessages, memberId);
				}				
			}
			
		});
		
//		这是一个删除消息的处理
		messageListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
				dialog.setTitle("信息选项");
				String[] items = new String[] { "删除" };
				dialog.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The id is removed from the local read store and a delete is sent. On a
						// "success" Status, getData uses isDeleteMessage to show a toast and
						// reload the list.
						isDeleteMessage = true;
						dmMessage.delect(memberMessages[position-1].getId());
						new MemberMessageDelete(MainActivity.this, memberMessages[position-1].getId()).setListener(MainActivity.this);
					}
				});
				dialog.show();
				return true;
			}
			
		});
		//     消息的跳转逻辑
		messageListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			
				// MessageDeal opens whatever the message points to. The message is then recorded
				// as read, once, and the list redrawn so its read state shows.
				MessageDeal md = new MessageDeal(MainActivity.this, memberMessages[position-1]);
				md.toActivity();
				// 是否看过
				if (! dmMessage.getMessage(memberMessages[position-1].getId())) {
					dmMessage.insertMessage(memberMessages[position-1].getId());
					mainMessageListViewAdapter.notifyDataSetChanged();
				}
			}

			
		});
		messageDialog = new Dialog(this, R.style.planDialog);
		messageDialog.setCancelable(true);
		messageDialog.setContentView(messageView);
		Window dialogWindow = messageDialog.getWindow();
//		窗口管理服务器,可看作是显示器对象
		WindowManager m = this.getWindowManager();
//		为获取屏幕宽、高
		Display d = m.getDefaultDisplay(); 	
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
//		高度为屏幕高度的0.8
		p.height = (int) (d.getHeight()*0.8); 
//		宽度为屏幕宽度的0.9
		p.width = (int)(d.getWidth()*0.9); 	
		dialogWindow.setAttributes(p);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 球房
		case R.id.rlQb:
			Bundle bundle2 = new Bundle();
			// Builds base URL + "/portal/games/" + eventId + "/tables", e.g. eventId 12 gives
			// ".../portal/games/12/tables".
			String url = AndroidServerFactory.getBaseUrl()
			+ "/portal/games/";
			url +=eventId+"/tables";
			bundle2.putString("url", url);
			new startIntent(this, EventsWebViewActivity.class,
					bundle2, this, StartMode.LEFT_RIGHT);
			break;	
		
		case R.id.btnMenu:
			StatService.onEvent(this, "slide", "首页右上角滑动按钮", 1);
			toggle();
			break;	
//		这个是消息中心的处理
		case R.id.btnMessage:
			StatService.onEvent(this, "message", "首页右上角个人消息按钮", 1);
			if(MainApplication.getInstance().getMember() == null){
				new startIntent(this, LoginActivity.class,
						this, StartMode.ON_NEXT_ON);
			}else{
				// With no messages only a toast appears. Otherwise the dialog is built, the click
				// is stored, and the unread dot is hidden before showing it.
				if(memberMessages == null || memberMessages.length == 0){
					Toast.makeText(this, "暂无相关消息", Toast.LENGTH_SHORT).show();
				}else{
					this.messageDialog();
					dbHome.setMessageClick(true);
					findViewById(R.id.imgMessage).setVisibility(View.GONE);
					messageDialog.show();
				}
			}
			break;
		case R.id.btnDate:
			StatService.onEvent(this, "mainGame", "首页右上角赛事按钮", 1);
			// The event dialog exists only after a non-empty GameList, which this same check
			// requires.
			if(gameList != null && gameList.getGames() != null && gameList.getGames().length != 0){
				eventDialog.show();
			}else{
				Toast.makeText(this, "暂无相关赛事", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnRecRoom:
			StatService.onEvent(this, "disount", "首页右上角优惠按钮", 1);
			// A null Home, null place count or a count of 0 all mean there is nothing to list.
			if(home == null || home.getPlaces() == null || home.getPlaces() == 0){
				Toast.makeText(this, "暂无相关球房", Toast.LENGTH_SHORT).show();
			}else{
				Bundle from = new Bundle();
				from.putInt("from", 0);
				from.putInt("type", 3);
				new startIntent(this, RecommendRoomListActivity.class, from, this, StartMode.ON_NEXT_ON);
			}
			break;
		case R.id.iv_topic_sele_tag:
			StatService.onEvent(this, "tagSelect", "标签筛选", 1);
			// tagsDiaLog is non-null once hot tags have arrived.
			if(tagsDiaLog != null){
				tagsDiaLog.show();
			}else{
				Toast.makeText(this, "暂无热门标签", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.llTjjlb:
			StatService.onEvent(this, "gameFromNav", "首页底部导航进入赛事系统", 1);
			new startIntent(this, GroundActivity.class, this, StartMode.ON_NEXT_ON);
			break;
		case R.id.llTjqf:
			StatService.onEvent(this, "bottomRoom", "首页底部推荐球房", 1);
			Bundle type = new Bundle();
			type.putInt("type", 4);
			new startIntent(this, RecommendRoomListActivity.class,
					type, this, StartMode.ON_NEXT_ON);
			break;
//			前往比赛系统
		case R.id.llTjGame:
			StatService.onEvent(this, "bottomGame", "首页底部赛事系统", 1);
			new startIntent(this, GamesActivity.class);
			break;
//			发表新的话题
		case R.id.llPublish:
			StatService.onEvent(this, "bottomTopic", "首页底部发表话题", 1);
			if(MainApplication.getInstance().getMember() == null){
				new startIntent(this, LoginActivity.class, this, StartMode.ON_NEXT_ON);
			}else{
				Bundle bundle1 = new Bundle();
				bundle1.putString("sort", "app");
				bundle1.putString("from", "main");
				new startIntent(this, TopicPublishActivity.class,
						bundle1, this, StartMode.ON_NEXT_ON);
			}
			break;
		case R.id.btnNewestFilter:
			StatService.onEvent(this, "mianLocalBtn", "全国同城城市选择按钮", 1);
			// The first press builds and shows the dialog; later presses reuse it.
			if(placeFilterDialog == null)
				buildPlaceFilterDialog();
			else
				placeFilterDialog.show();
			break;
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The return value tells the system whether the key was consumed; back and menu are, and
		// all other keys go to default handling.
		boolean b = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With presses at 0 ms and 1500 ms the second one finishes the activity. At 0 ms and
			// 2500 ms the second one shows the toast again and resets the timer.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			b = true;
			break;
		case KeyEvent.KEYCODE_MENU:
			// The menu key acts like the menu button, which toggles the sliding menu.
			findViewById(R.id.btnMenu).performClick();
			b = true;
			break;
		}
		return b;
	}

	@Override
	public void getData(Object obj, String message) {
		// Runs for every untyped result, so the message list's loading state ends even when the
		// result is for something else.
		if (messageListView != null) {
			messageListView.setHideCenterLoading();
			messageListView.RefreshComplete();
			messageListView.notifyDidMore();
		}
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if (obj != null) {
			if (obj instanceof News[]) {
				if( listView != null){
					listView.setHideCenterLoading();
					listView.RefreshComplete();
					listView.notifyDidMore();
				}
				news = (News[]) obj;
				// News is stored always, but drawn only if the news tab is showing.
				if (radioGroup != null && radioGroup.getCheckedRadioButtonId() == R.id.rbNews ){
					notifyDataSetChanged(radioGroup.getCheckedRadioButtonId());
				}
			} else if (obj instanceof GameList) {
				gameList = (GameList) obj;
				if(gameList.getGames() == null || gameList.getGames().length == 0){
					return;
				}
				// Keeps the last game whose status is 1 and which has plays, e.g. if games 0 and 2
				// both match, game 2 wins. If none matches, gameName and gamePlays keep their
				// earlier values.
				for (int i = 0; i < gameList.getGames().length; i++) {
					if (gameList.getGames()[i].getStatus() != null && gameList.getGames()[i].getStatus() == 1 && gameList.getGames()[i].getGamePlays() != null && gameList.getGames()[i].getGamePlays().length > 0) {
						gameName = gameList.getGames()[i].getName();
						gamePlays = gameList.getGames()[i].getGamePlays();
					}
				}
				eventGamingListViewAdapter.upDate(Utils.timeParse(gamePlays));
				((TextView)(eventGamingView.findViewById(R.id.txtTitle))).setText(gameName);
				// eventDialog is rebuilt from this GameList each time one arrives.
				eventDialog();
			} else if (obj instanceof GamePlay[]) {
				gamePlays = (GamePlay[]) obj;
				eventGamingListViewAdapter.upDate(Utils.timeParse(gamePlays));
				// An empty day clears the title; otherwise the title comes from the first play's
				// game.
				if(gamePlays.length == 0){
					((TextView)(eventGamingView.findViewById(R.id.txtTitle))).setText("");
				}else{
					((TextView)(eventGamingView.findViewById(R.id.txtTitle))).setText(gamePlays[0].getGame().getName());
				}
			} else if (obj instanceof MemberMessage[]) {
				memberMessages = (MemberMessage[]) obj;
				// If the dialog was never opened, only the field is updated; messageDialog uses it
				// when next built.
				if(messageListView != null && mainMessageListViewAdapter != null){
					mainMessageListViewAdapter.update(memberMessages);
					if (memberMessages.length == 0)
						messageListView.setNoDataStatus(0);
					else
						messageListView.setNoDataStatus(1);
				}
			} else if (obj instanceof Home) {
				home = (Home) obj;
				// A message id different from the stored one shows the dot, stores the id and
				// marks it unclicked. The same id still unclicked keeps the dot shown; otherwise
				// the dot is hidden.
				if(home.getMessageId() != null && home.getMessageId().intValue() != dbHome.getMessageId()){
					findViewById(R.id.imgMessage).setVisibility(View.VISIBLE);
					dbHome.setMessageId(home.getMessageId());
					dbHome.setMessageClick(false);
				}else if(!dbHome.getMessageClick()){
					findViewById(R.id.imgMessage).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.imgMessage).setVisibility(View.GONE);
				}
				if (home.getBanners() != null && home.getBanners().length > 0) {
					updateTop(home.getBanners());
				}
			} else if (obj instanceof Tag[]) {
				hotTags = (Tag[]) obj;
				buildTagsDialog();
			}
			// Checked apart from the chain above. A successful delete shows a toast, reloads the
			// messages and returns, skipping the reset below.
			if (obj instanceof Status) {
				Status status = (Status) obj;
				if (status.getStatus() != null && status.getStatus().equals("success") && isDeleteMessage) {
					Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
					isDeleteMessage = false;
					memberMessagesGet.getMore(null, memberId);
					return;
				}
			}
		}
		// Any other outcome ends the pending delete state, including a failed delete.
		isDeleteMessage = false;
	}

	@Override
	public void getDataSort(Object obj, String message, String sort) {
		
		if (listView != null) {
			listView.setHideCenterLoading();
			listView.RefreshComplete();
			listView.notifyDidMore();
		}
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if (obj != null) {
			if (obj instanceof Entry[]) {
				if (sort.equals(VIDEO)) {
					videoEntrys = (Entry[]) obj;
					if (radioGroup !=null &&radioGroup.getCheckedRadioButtonId() == R.id.rbVideos ){
						notifyDataSetChanged(radioGroup.getCheckedRadioButtonId());
					}
				} else if (sort.equals(NEWTOPIC)) {
					// The target array depends on currentLocTag when the result arrives, which the
					// place filter sets before each fetch.
					if (currentLocTag.equals(NATIONWIDE))
						nationwideTopicEntrys = (Entry[]) obj;
					else
						newestTopicEntrys = (Entry[]) obj;
					if (radioGroup !=null 
						&& radioGroup.getCheckedRadioButtonId() == R.id.rbTopis
						&& topicGroup != null
						&& topicGroup.getCheckedRadioButtonId() == R.id.rbNewestTopic)
						notifyDataSetChanged(topicGroup.getCheckedRadioButtonId());
				} else if (sort.equals(HOTTOPIC)) {
					hotTopicEntrys = (Entry[]) obj;
					if (radioGroup !=null 
							&& radioGroup.getCheckedRadioButtonId() == R.id.rbTopis
							&& topicGroup != null
							&& topicGroup.getCheckedRadioButtonId() == R.id.rbHot)
						notifyDataSetChanged(topicGroup.getCheckedRadioButtonId());

				} else if (sort.equals(RECTOPIC)) {
					recTopicEntrys = (Entry[]) obj;
					if (radioGroup !=null 
							&& radioGroup.getCheckedRadioButtonId() == R.id.rbTopis
							&& topicGroup != null
							&& topicGroup.getCheckedRadioButtonId() == R.id.rbRecommend)
						notifyDataSetChanged(topicGroup.getCheckedRadioButtonId());
				}else if (sort.equals(TAGSTOPIC)) {
					tagsEntrys = (Entry[]) obj;
					// Tag results belong under the newest sub-tab; 0 is passed so
					// notifyDataSetChanged takes its default branch and sets currentTag to
					// TAGSTOPIC.
					if (radioGroup !=null 
							&& radioGroup.getCheckedRadioButtonId() == R.id.rbTopis
							&& topicGroup != null
							&& topicGroup.getCheckedRadioButtonId() == R.id.rbNewestTopic)
						// 0走默认分支，显示标签话题
						notifyDataSetChanged(0);
				}
			}
		}
	}

	@Override
	public void getDataSort(Object obj, String message, String sort, int count) {
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if (obj != null) {
			if (obj instanceof Status) {
				Status status = (Status) obj;
				if (status.getStatus() == null || !status.getStatus().equals("success")) {
					return;
				}
				if (sort.equals("zan")) {
					Entry entry = getEntry(currentTag, count);
					if (entry != null) {
						// A null praise count counts as 0, so the first like gives 1.
						int praises = entry.getPraises() == null ? 0 :entry.getPraises();
						entry.setPraises(praises + 1);
						notifyAdapter(currentTag);
					}
				} else if (sort.equals("vote")) {
					Entry entry = getEntry(currentTag, count);
					if (entry != null) {
						Vote[] vote = entry.getVotes();	
						if (vote  != null && vote.length > 0) {
							// The ids are removed so the map keeps nothing for finished votes. For
							// example, stored ids [3, 5] over options 3, 4 and 5 raise options 3
							// and 5 by one each.
							List<Integer> idList = voteIds.remove(count);
							if (idList != null && idList.size() > 0) {
								
								for(int i = 0; i< vote.length; i++){
									for(int j = 0; j <idList.size();j++ ){
										if(vote[i].getId().equals(idList.get(j))){
											int voteCount = vote[i].getCount() == null ? 0 : vote[i].getCount();
											vote[i].setCount(voteCount + 1);
										}
									}
									
								}
							}
							notifyAdapter(currentTag);	
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sends pull and load-more to the task behind the visible list. Tasks are created when their
	 * tab is first chosen; the news task is created in findView.
	 */
	PullDownView.OnPullDownListener mOnPullDownListener = new PullDownView.OnPullDownListener() {

		public void onRefresh() {
			switch (radioGroup.getCheckedRadioButtonId()) {
			case R.id.rbNews:
				mNewsListGet.refresh();
				break;
			case R.id.rbVideos:
				mMainVideosGet.refresh();
				break;
			case R.id.rbTopis:
				switch (topicGroup.getCheckedRadioButtonId()){
				case R.id.rbHot:
					hotTopicGet.refresh();
					break;
				case R.id.rbRecommend:
					mRecTopicGet.refresh();
					break;
				case R.id.rbNewestTopic:
					// Under "newest", currentTag tells ordinary newest topics (split by
					// currentLocTag) from hot-tag topics.
					if (currentTag.equals(NEWTOPIC)){
						if (currentLocTag.equals(NATIONWIDE))
							nationwideTopicGet.refresh();
						else
							newestTopicGet.refresh();
					}
					else if (currentTag.equals(TAGSTOPIC))
						mainHotTagsTopicGet.refresh();
					break;
				}
			}
		}

		public void onMore() {
			switch (radioGroup.getCheckedRadioButtonId()) {
			case R.id.rbNews:
				// Each getMore gets the array it holds now, so the next page can follow it.
				mNewsListGet.getMore(news);
				break;
			case R.id.rbVideos:
				mMainVideosGet.getMore(videoEntrys);
				break;
			case R.id.rbTopis:
				switch (topicGroup.getCheckedRadioButtonId()){
				case R.id.rbHot:
					hotTopicGet.getMore(hotTopicEntrys);
					break;
				case R.id.rbRecommend:
					mRecTopicGet.getMore(recTopicEntrys);
					break;
				case R.id.rbNewestTopic:
					if (currentTag.equals(NEWTOPIC)){
						if (currentLocTag.equals(NATIONWIDE))
							nationwideTopicGet.getMore(nationwideTopicEntrys);
						else
							newestTopicGet.getMore(newestTopicEntrys);
					}
					else if (currentTag.equals(TAGSTOPIC))
						mainHotTagsTopicGet.getMore(tagsEntrys);
					break;
				}
				break;
			}
		}
	};

	/**
	 * 列表item点击事件
	 */
	OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// ListView positions count the rows before the data, including the head view added in
			// findView, so 2 is subtracted to get the array index.
			int i = position - 2;
//			如果是新闻的界面，直接传递的是id，主题，url
			if (currentTag.equals(NEWS)) {
				if ((news != null && news.length > 0)) {
					Bundle bundle = new Bundle();
					bundle.putInt("id", news[i].getId());
					bundle.putString("theme",news[i].getTitle());
					bundle.putString("url",news[i].getUrl());
					new startIntent(MainActivity.this,
							NewsDetailActivity.class, bundle);
				}
			} else {
//				如果是别的界面，直接传递的是entity的bean
				Entry entry = getEntry(currentTag, i);
				Bundle bundle = new Bundle();
				bundle.putSerializable("entry", entry);
				new startIntent(MainActivity.this,
						TopicDetailActivity.class, bundle);
				MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	};
	
	/**
	 * Callbacks from ClubTopicAdapter rows. Each int argument is the row's index into the current
	 * list, and is resolved with getEntry(currentTag, index).
	 */
	TopicListener mTopicListener = new TopicListener() {
		
		// 投票
		public void getTopicVote(int clickType, List<VoteItem> voteList) {
			// Finds the VoteItem whose item equals clickType and sends its chosen values, with
			// nothing sent when none are chosen. The ids are kept in voteIds under clickType so
			// getDataSort can raise the counts on success. Logged-out users go to login.
			if (null != MainApplication.getInstance().getMember()) {
				VoteItem vi = null;
				for (int i = 0; i < voteList.size(); i++) {
					if (voteList.get(i).getItem() == clickType) {
						vi = voteList.get(i);
						break;
					}
				}
				StringBuffer sb = new StringBuffer();
				List<Integer> idList = new ArrayList<Integer>();
				// A single-choice vote appends each map value without separators and records each
				// value as an id.
				if (vi.isSingle()) {
					if (vi.getSingleMap().size() <= 0) {
						Toast.makeText(MainActivity.this, "请选择投票项", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					for (int key : vi.getSingleMap().keySet()) {
						sb.append(vi.getSingleMap().get(key));
						idList.add(Integer.parseInt(vi.getSingleMap().get(key)));
					}
				} else {
					if (vi.getMultiMap().size() <= 0) {
						Toast.makeText(MainActivity.this, "请选择投票项", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					int count = 0;
					Iterator<Integer> iterator = vi.getMultiMap().keySet()
							.iterator();
					while (iterator.hasNext()) {
						// 获取key
						int key = iterator.next();
						count++;
						// Multi-choice values are joined with commas and none after the last, e.g.
						// "3" and "5" give "3,5"; every value must parse as an integer.
						if (count == vi.getMultiMap().size()) {
							sb.append(vi.getMultiMap().get(key));
						} else {
							sb.append(vi.getMultiMap().get(key) + ",");
						}
						idList.add(Integer.parseInt(vi.getMultiMap().get(key)));
					}
				}

				Member member = MainApplication.getInstance().getMember();
				voteIds.put(clickType, idList);
				new MakeVotePost(MainActivity.this, sb.toString(), member,
						clickType).setListener(MainActivity.this);
			} else {
				new startIntent(MainActivity.this,
						LoginActivity.class);
			}
		}
		
		// 赞
		public void getTopicPhraseId(int clickType) {
			// Logged-out users go to login. Otherwise a like is posted for the topic with the row
			// index, and getDataSort adds one praise when a "zan" success arrives.
			if (null == MainApplication.getInstance().getMember()) {
				new startIntent(MainActivity.this,
						LoginActivity.class);
				return;
			} else {
				// 获取话题id
				Entry entry = getEntry(currentTag, clickType);
				if (entry != null) {
					int topicId = entry.getId();
					EntryPhrase ep = new EntryPhrase();
					Member member = MainApplication.getInstance()
							.getMember();
					ep.setMember(member);
					ep.setProjectId(topicId);
					ep.setEntry("d");
					PhraseEntryPost phrasePost = new PhraseEntryPost(
							MainActivity.this, ep, clickType);
					phrasePost.setListener(MainActivity.this);
				}
			}
		}
		
		// 详情图片或视频，或url
		public void getTopicIvContent(int type) {
			// Scans the details in order. Picture URLs are kept at their own indexes, and the
			// slots of other details stay null. The first video detail stops the scan: only .mp4,
			// .m3u8 or rtsp: URLs open the player, and a video in any other format opens nothing.
			// Without a video, all picture URLs open in the album.
			boolean isVideo = false;
			Entry entry = getEntry(currentTag, type);
			if(null == entry){return ;}
			Detail[] detail = entry.getDetails();
			String title = null;
			if(null == detail || detail.length == 0){return ;}
			String[] url = new String[detail.length];
			for (int i = 0; i < detail.length; i++) {
				if (detail[i].getName().equals("pic")) {
					
						url[i] = detail[i].getValue();
					
				} else {
					if (detail[i].getName().equals("video")) {
						isVideo = true;
						String urlVideo = detail[i].getValue();
						// A video detail with no URL ends the method, so the album is not opened
						// either.
						if(urlVideo == null) return;
						if (urlVideo.endsWith(".mp4") ||urlVideo.endsWith(".m3u8") || urlVideo.startsWith("rtsp:")) {
							Bundle bundle = new Bundle();
							// The player title is the entry's title, or its content when the title
							// is null.
							if(entry.getTitle() != null){
								title = entry.getTitle();
							}else{
								title = entry.getContent();
							}
							bundle.putString("title", title);
							bundle.putString("url", urlVideo);
//							Bundle存储数据，进行跳转
							new startIntent(MainActivity.this,
									VideoPlayerActivity.class, bundle,
									MainActivity.this, 0);
						}
						break;
					}
				}
			}
			if (!isVideo) {
				Bundle bundle = new Bundle();
				bundle.putStringArray("gallery", url);
				new startIntent(MainActivity.this,
						AlbumForGalleryActivity.class, bundle,
						MainActivity.this, StartMode.LEFT_RIGHT);
			}
		}
		
		// 查看圈子
		public void getTopicClub(int clickType2) {
			// 获取绑定数据中的话题
			Entry entry = getEntry(currentTag, clickType2);
			// The club id is sent to the club screen; getClub is read without a null check.
			if (null != entry) {
				int clubId = entry.getClub().getId();
				Bundle bundle = new Bundle();
				bundle.putSerializable("clubId", clubId);
				new startIntent(MainActivity.this,
						ClubMainDetailActivity.class, bundle);
				MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
		
		// 查看个人资料
		public void getTopicAvater(int clickType) {
			// Viewing a profile needs a logged-in member; the entry's owner is passed whole.
			if (null == MainApplication.getInstance().getMember()) {
				new startIntent(MainActivity.this,
						LoginActivity.class);
			} else {
				Entry entry = getEntry(currentTag, clickType);
				if (entry != null) {
					Member member = entry.getOwner();
					Bundle bundle = new Bundle();
					bundle.putSerializable("member", member);
					new startIntent(MainActivity.this,
							MemberDetailActivity.class, bundle);
					MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}
		
		// 查看评论
		public void getCommentTopicId(int clickType2) {
			// Comments open only for logged-in members, with the topic id and sort "topic".
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(MainActivity.this, LoginActivity.class);
			} else {
				// 获取绑定数据话题
				Entry entry = getEntry(currentTag, clickType2);
				if (null != entry) {
					int topicId = entry.getId();
					Bundle bundle = new Bundle();
					bundle.putInt("topicId", topicId);
					bundle.putString("sort", "topic");
					new startIntent(MainActivity.this, CommentActivity.class, bundle);
				}
			}
		
		}
	};
	
//	城市变化时按新的城市刷新话题
	BroadcastReceiver placeChangeReceiver = new BroadcastReceiver() {
		// Does nothing when the city is the same as citycode; the comparison also covers both
		// being null. In same-city mode the first existing of the newest, recommended and hot
		// tasks is refreshed for the new city; in nationwide mode only the recommended or the hot
		// task is.
		public void onReceive(Context context, final Intent intent) {
			if (intent.getAction().equals("com.dalsatec.hendry.main.place")) {
				if(citycode == null ? MainApplication.getInstance().cityCode == null : citycode.equals(MainApplication.getInstance().cityCode)) return;
				citycode = MainApplication.getInstance().cityCode;
				if (currentLocTag != null && !currentLocTag.equals(NATIONWIDE)){
					btnNewestFilter.setText(getResources().getString(R.string.Local));
					if (newestTopicGet != null)
						newestTopicGet.refreshByCityCode(citycode);
					else if (mRecTopicGet != null)
						mRecTopicGet.refreshByCityCode(citycode);
					else if (hotTopicGet != null)hotTopicGet.refreshByCityCode();
				}
				else{
					if (mRecTopicGet != null)
						mRecTopicGet.refreshByCityCode(citycode);
					else if (hotTopicGet != null)hotTopicGet.refreshByCityCode();
				}
			}
		}
	};

	/**
	 * Redraws for the new login state, and fetches the member's details only when someone is
	 * logged in.
	 */
	@Override
	public void onLoginChange(Member member) {
//		更新ui
		updateUI();
		if(member != null)
			new MemberDetailComplete(this, member.getMemberId()).setListener(this);

	}
	
	/**
	 * Also runs on every onResume. While logged in, the message task is created once and only
	 * reloaded after that, and the home data is fetched with the member id. Logged out, the home
	 * data is fetched with a null member id.
	 */
	private void updateUI(){
		Member member = MainApplication.getInstance().getMember();
		if(member != null){
			memberId = member.getMemberId();
			if(memberMessagesGet == null){
				memberMessagesGet = new MemberMessagesGet(this, member.getMemberId(), 0);
				memberMessagesGet.setListener(this);
			}else{
				memberMessagesGet.getMore(null, member.getMemberId());
			}
			new HomeGet(this, member.getMemberId(), MainApplication.getInstance().cityCode).setListener(this);
			MainApplication.getInstance().getIsUnknownMessage();
		}else{
			new HomeGet(this, null, MainApplication.getInstance().cityCode).setListener(this);
		}
	}

	@Override
	public void onOpened() {
	}

	@Override
	public void onClosed() {
	}

	@Override
	public void onScreenSwitched(int screen) {
		// A dot is highlighted only when screen is a valid dot index; the banner title at screen
		// is then shown, with an empty text for a null title.
		if(imgIcons != null){
			for (int i = 0; i < imgIcons.length; i++) {
				if (screen < imgIcons.length) {
					if (i == screen) {
						imgIcons[i]
								.setBackgroundResource(R.drawable.video_hot_btn_xx2);
					} else {
						imgIcons[i]
								.setBackgroundResource(R.drawable.video_hot_btn_xx1);
					}
				}
			}
			if(home != null && home.getBanners() != null && home.getBanners().length > 0){
				String sTitle = home.getBanners()[screen].getTitle();
				if(sTitle == null){
					((TextView)findViewById(R.id.tvTopTitle)).setText("");
				}else{
					((TextView)findViewById(R.id.tvTopTitle)).setText(sTitle);
				}
			}
		}
	}

	@Override
	public void onScreenClick(int screen) {
		// The banner's entry type picks the target: "dis" opens a topic, "info" a news item,
		// "game" a web page for members with at least 10 bonus points, and "view" with value
		// "match" the games screen. Any other type opens the value as a web page.
		if(home != null && home.getBanners() != null && home.getBanners().length != 0 && home.getBanners().length >= screen){
			if(home.getBanners()[screen].getEntry() != null){
				String entry = home.getBanners()[screen].getEntry();
				String value = home.getBanners()[screen].getValue();
				if(value == null) return;
				// 话题
				if (entry.equals("dis")) {
					Bundle bundle = new Bundle();
					// For "dis" and "info" the value must parse as an integer id.
					bundle.putInt("topicId", Integer.valueOf(value));
					new startIntent(this,TopicDetailActivity.class, bundle);
					MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				// 资讯
				} else if (entry.equals("info")) {
					String title = home.getBanners()[screen].getTitle();
					Bundle bundle = new Bundle();
					bundle.putInt("id", Integer.parseInt(value));
					if(title == null){
						title = "";
					}
					bundle.putString("theme", title);
					String url = home.getBanners()[screen].getUrl();
					bundle.putString("url", url);
					new startIntent(this, NewsDetailActivity.class,
							bundle);
					// 游戏
				} else if (entry.equals("game")) {
					if (MainApplication.getInstance().getMember() == null) {
						new startIntent(this, LoginActivity.class);
					} else {
						// A null bonus total counts as too few points, the same as any total under
						// 10.
						if(MainApplication.getInstance().getMember().getBonusPoint() == null || MainApplication.getInstance().getMember().getBonusPoint() < 10){
							Toast.makeText(this, "您的积分不够", Toast.LENGTH_SHORT).show();
							return;
						}
						Bundle bundle = new Bundle();
						bundle.putString("url", value);
						new startIntent(this, TopicWebView.class,
								bundle);
					}
					// view
				} else if (entry.equals("view")) {
					if("match".equals(home.getBanners()[screen].getValue())){
						StatService.onEvent(this, "gameFromBanner", "首页banner进入赛事系统", 1);
						new startIntent(this, GamesActivity.class);
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("url", value);
					new startIntent(this, TopicWebView.class,
							bundle);
				}
				
			}
		}
	}

//	更新顶部广告及其指示点
	private void updateTop(Banner[] banners) {
		// Rebuilds the pages and dots from scratch, one page per banner. A thumbnail is loaded
		// only when non-empty; otherwise the layout's default image stays. Dot 0 is highlighted,
		// and onScreenSwitched(0) sets the first banner's title.
		pageControlTop.removeAllViews();
		layoutSign.removeAllViews();
		
		for (int i = 0; i < banners.length; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.mian_top_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageViewTop);
			if (banners[i].getThumbail() != null
					&& !banners[i].getThumbail().equals("")) {
				topImageLoader.setBackgroup(banners[i].getThumbail(),
						imageView);
			}

			pageControlTop.addView(view);
		}
		int screen = 0;
		imgIcons = new ImageView[banners.length];
//		设置广告指示点
		for (int i = 0; i < imgIcons.length; i++) {
			ImageView imgSign = new ImageView(this);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 2 px margin on each side spaces the dots 4 px apart.
			p.setMargins(2, 0, 2, 0);
			imgSign.setLayoutParams(p);
			if (i != screen) {
				imgSign.setBackgroundResource(R.drawable.video_hot_btn_xx1);
			} else {
				imgSign.setBackgroundResource(R.drawable.video_hot_btn_xx2);
			}
			imgIcons[i] = imgSign;
			layoutSign.addView(imgSign);
		}
		onScreenSwitched(0);
	}

//	根据标签从对应的列表数据里获得实体
	private Entry getEntry(String tag, int position) {
		// Returns null for a tag with no entry list, such as NEWS, or for a null or empty array.
		// Callers must pass an index inside the chosen array.
		Entry entry = null;
		if (tag.equals(VIDEO)) {
			if (videoEntrys != null && videoEntrys.length > 0) {
				entry = videoEntrys[position];
			}
		} else if (tag.equals(NEWTOPIC)) {
			if (currentLocTag.equals(NATIONWIDE)){
				if (nationwideTopicEntrys != null && nationwideTopicEntrys.length > 0)
					entry = nationwideTopicEntrys[position];
			}
			else
				if (newestTopicEntrys != null && newestTopicEntrys.length > 0)
					entry = newestTopicEntrys[position];
		} else if (tag.equals(RECTOPIC)) {
			if (recTopicEntrys != null && recTopicEntrys.length > 0) {
				entry = recTopicEntrys[position];
			}
		} else if (tag.equals(HOTTOPIC)) {
			if (hotTopicEntrys != null && hotTopicEntrys.length > 0) {
				entry = hotTopicEntrys[position];
			}
		} else if (tag.equals(TAGSTOPIC)) {
			if (tagsEntrys != null && tagsEntrys.length > 0) {
				entry = tagsEntrys[position];
			}
		}
		return entry;
	}
	
//	处理一下数据更新的问题
	private void notifyAdapter(String tag){
		// Redraws the list named by tag after a like or vote changed its entries in place; NEWS is
		// not handled here.
		if (tag.equals(VIDEO)) {
			cta.update(videoEntrys, TOPIC);
		} else if (tag.equals(NEWTOPIC)) {
			if (currentLocTag.equals(NATIONWIDE))
				cta.update(nationwideTopicEntrys, TOPIC);
			else
				cta.update(newestTopicEntrys, TOPIC);
		} else if (tag.equals(RECTOPIC)) {
			cta.update(recTopicEntrys, TOPIC);
		} else if (tag.equals(HOTTOPIC)) {
			cta.update(hotTopicEntrys, TOPIC);
		} else if (tag.equals(TAGSTOPIC)) {
			cta.update(tagsEntrys, TOPIC);
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
		// The lists are cached on every pause so the next onCreate can show them before any
		// network result.
		parseToJson();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Home data and messages are refetched on every resume, not only at login.
		updateUI();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
//		这是集成的通知，如果有的话
		if ((dbConfig.getNotificationString()!= "" || 
				dbConfig.getNotificationString()!= null)){
			// A stored push notification is shown once, then its text and title are cleared.
			notifyString = dbConfig.getNotificationString();
			notifyContentDialog(notifyString, dbConfig.getNotificationTitle());
			dbConfig.setNotificationString("");
			dbConfig.setNotificationTitle("");
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The image caches and bitmap are released, and the process is then ended with
		// System.exit.
		if(topImageLoader != null){
			topImageLoader.clearMemory();
		}
		if(imageLoder != null
				){
			imageLoder.clearMemory();
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		System.exit(0);
	}
	
	private void parseToJson(){
		// Six lists are stored under fixed keys that readToObject reads back; tagsEntrys is not
		// stored.
		DbMainActivityCache db = new DbMainActivityCache(this);
		String jsonNews = ParseJson.getObjectJackson(news);
		db.setCache("jsonNews",jsonNews);
		String jsonVideoEntity = ParseJson.getObjectJackson(videoEntrys);
		db.setCache("jsonVideoEntity",jsonVideoEntity);
		String jsonNewestTopicEntity = ParseJson.getObjectJackson(newestTopicEntrys);
		db.setCache("jsonNewestTopicEntity",jsonNewestTopicEntity);
		String jsonNationwideTopicEntity = ParseJson.getObjectJackson(nationwideTopicEntrys);
		db.setCache("jsonNationwideTopicEntity",jsonNationwideTopicEntity);
		String jsonHotTopicEntity = ParseJson.getObjectJackson(hotTopicEntrys);
		db.setCache("jsonHotTopicEntity",jsonHotTopicEntity);
		String jsonRecTopicEntity = ParseJson.getObjectJackson(recTopicEntrys);
		db.setCache("jsonRecTopicEntity",jsonRecTopicEntity);
	}
	
	private void readToObject(){
		DbMainActivityCache db = new DbMainActivityCache(this);
		// Reads the same keys parseToJson writes, passing "{}" as the default for a key that has
		// nothing stored.
		news = ParseJson.parse(db.getCache("jsonNews","{}"), News[].class);
		videoEntrys = ParseJson.parse(db.getCache("jsonVideoEntity", "{}"), Entry[].class);
		newestTopicEntrys = ParseJson.parse(db.getCache("jsonNewestTopicEntity","{}"), Entry[].class);
		nationwideTopicEntrys = ParseJson.parse(db.getCache("jsonNationwideTopicEntity","{}"), Entry[].class);
		hotTopicEntrys = ParseJson.parse(db.getCache("jsonHotTopicEntity","{}"), Entry[].class);
		recTopicEntrys = ParseJson.parse(db.getCache("jsonRecTopicEntity","{}"), Entry[].class);
	}
	
}
