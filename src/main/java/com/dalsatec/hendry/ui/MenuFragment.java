/*
 * Builds the side-menu screen: a profile header, a grid of nine menu entries and a city picker
 * dialog, all kept in step with the logged-in member and selected city stored on the shared
 * MainApplication instance. onCreateView inflates the layout, and findView looks up the views,
 * fills the header through updateMember, builds the city dialog and then the grid. Header and grid
 * taps open another activity; entries that need a member open LoginActivity instead when nobody is
 * logged in. Fetched member data returns through getData, geocoding results through toCoordinates
 * and the update-check reply through printString, and the first two write into MainApplication.
 */
package com.dalsatec.hendry.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CacheManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.baidu.mapapi.search.MKSearch;
import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.MainLocationExpandableListViewAdapter;
import com.dalsatec.hendry.adapter.MenuGridViewAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.MemberDetailGet;
import com.dalsatec.hendry.db.DbIdCache;
import com.dalsatec.hendry.db.DbMember;
import com.dalsatec.hendry.entity.City;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Province;
import com.dalsatec.hendry.utils.CheckUpdates;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.MySearchListener;
import com.dalsatec.hendry.utils.NetCheck;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.LineGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for grid clicks, view clicks, the update check, the member fetch and
 * city geocoding, so every callback lands on this one instance and shares its fields.
 */
public class MenuFragment extends Fragment implements
		CheckUpdates.CheckVison, AdapterView.OnItemClickListener, View.OnClickListener,
		OnAsyncTaskUpdateListener,MySearchListener.OnCityGetCoordinatesListener {

	/**
	 * Root view inflated in onCreateView and returned to the fragment system.
	 */
	View view;
	private RelativeLayout rlAdress;
	private TextView tvAddress;
	private ImageView memberLevelImg,memberIdentifyImg;
	private  LinearLayout member_goalandlevel;
	private LineGridView gvMenu;
	private MenuGridViewAdapter mAdapter;
	private LinearLayout llmenu;
	private TextView tvFocusCount, tvFansCount, tvTopicCount,txtLogin,txtExplanation;
	private ImageView imgAvatar,imgAvatarAdd;
	/**
	 * Snapshot of the application's member, reread at the start of every updateMember call;
	 * getData uses a local of the same name rather than this field.
	 */
	private Member member;
	/**
	 * Stays null until a city other than the located one is picked; each such pick replaces it
	 * with a new search, and toCoordinates destroys the latest one once coordinates arrive.
	 */
	private MKSearch mSearch = null;
	
	/**
	 * current records what triggered the pending member fetch. getData calls queryEntry only while
	 * it equals LOGIN.
	 */
	private final int LOGIN = 0;
	private final int DETAIL = 1;
	/**
	 * Starts as LOGIN, becomes DETAIL in onResume whenever a member exists, and goes back to LOGIN
	 * when the avatar is tapped with nobody logged in.
	 */
	private int current = LOGIN;
	
	private Dialog locationDialog;
	private View locationView;
	private ExpandableListView expandableListView;
    /**
     * Group list handed to the city adapter: index 0 is the GPS entry, followed by the
     * application's provinces in order. The child click handler indexes this same array, so it
     * must match what the adapter was given.
     */
    private Province[] provinces;
	
    /**
     * Created lazily by the first updateMember that finds a member; onDestroy clears and nulls it.
     */
    private ImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 如果是开发版,则捕获应用级异常
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params on the XML root are not applied; the
		// fragment system attaches the returned view.
		view = inflater.inflate(R.layout.model_menu, null);
		findView(view);
		return view;
	}

	private void findView(View view) {
		imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
		imgAvatar.setOnClickListener(this);
		imgAvatarAdd = (ImageView) view.findViewById(R.id.imgAvatarAdd);
		txtLogin = (TextView) view.findViewById(R.id.txtLogin);
		txtExplanation = (TextView) view.findViewById(R.id.txtExplanation);
		view.findViewById(R.id.llFocus).setOnClickListener(this);
		view.findViewById(R.id.llFans).setOnClickListener(this);
		view.findViewById(R.id.llTopics).setOnClickListener(this);

		tvFocusCount = (TextView) view.findViewById(R.id.tv_menu_focus_count);
		tvFansCount = (TextView) view.findViewById(R.id.tv_menu_fans_count);
		tvTopicCount = (TextView) view.findViewById(R.id.tv_menu_topic_count);
		llmenu = (LinearLayout) view.findViewById(R.id.ll_menu_focus);
        rlAdress = (RelativeLayout) view.findViewById(R.id.rl_address);
		rlAdress.setOnClickListener(this);
		member_goalandlevel = (LinearLayout)view.findViewById(R.id.member_goalandlevel);
		member_goalandlevel.setOnClickListener(this);
		tvAddress = (TextView) view.findViewById(R.id.tv_address);
		memberLevelImg = (ImageView)view.findViewById(R.id.member_level_img);
		memberIdentifyImg = (ImageView)view.findViewById(R.id.member_identify_img);
		
		// updateMember writes to every view looked up above, so it has to run after all of them
		// are assigned.
		updateMember();
		
		// Building the dialog here means locationDialog is non-null before any tap on the address
		// row calls show().
		locationDialog();
		
		buildGridView(view);

	}

	private void buildGridView(View view) {
		gvMenu = (LineGridView) view.findViewById(R.id.gvMenu);

		// The adapter pairs title i with icon i, so this array's order must match the nine icons
		// below and the positions handled in onItemClick.
		String[] menuTittle = getResources()
				.getStringArray(R.array.menu_tittle_array);
		ArrayList<Integer> lstMenuIconId = new ArrayList<Integer>();
		lstMenuIconId.add(R.drawable.menu_member_area_click);
		lstMenuIconId.add(R.drawable.menu_live_click);
		lstMenuIconId.add(R.drawable.menu_my_club_click);
		lstMenuIconId.add(R.drawable.menu_game_click);
		lstMenuIconId.add(R.drawable.menu_my_collect_click);
		lstMenuIconId.add(R.drawable.menu_setting_click);
		lstMenuIconId.add(R.drawable.menu_app_rec_click);
		lstMenuIconId.add(R.drawable.menu_version_click);
		lstMenuIconId.add(R.drawable.menu_exit_click);
		mAdapter = new MenuGridViewAdapter(getActivity(), menuTittle,
				lstMenuIconId);
		gvMenu.setAdapter(mAdapter);
		gvMenu.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the icon order: 0 member area, 1 live, 2 clubs, 3 games, 4 collection,
		// 5 settings, 6 app recommendations, 7 version check, 8 logout. Entries 0, 2 and 4 need a
		// member and otherwise open LoginActivity with the push-up animation.
		switch (position) {
		case 0:
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(getActivity(), LoginActivity.class);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			} else {
				new startIntent(getActivity(), MemberAreaActivity.class);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

			break;

		case 1:
			new startIntent(getActivity(), LiveActivity.class);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case 2:
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(getActivity(), LoginActivity.class);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			} else {
				Bundle bundleClub = new Bundle();
				bundleClub.putSerializable("member", MainApplication
						.getInstance().getMember());
				bundleClub.putString("from", "menu");
				new startIntent(getActivity(), AllClubShowActivity.class,
						bundleClub);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

			break;
		case 3:
			// Records an analytics event with count 1 before opening the games screen.
			StatService.onEvent(getActivity(), "gameFromDrawer", "个人中心进入赛事系统", 1); 
			new startIntent(getActivity(), GamesActivity.class);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case 4:
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(getActivity(), LoginActivity.class);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			} else {
				new startIntent(getActivity(), MyCollectionActivity.class);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case 5:
			new startIntent(getActivity(), SettingActivity.class);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case 6:
			new startIntent(getActivity(), AppRecActivity.class);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case 7:
			// Runs the update check only when the network is reachable; the toast appears right
			// away while the check runs, and CheckUpdates reports back through this fragment, for
			// example via printString.
			if (NetCheck.checkNet(getActivity())) {
				CheckUpdates checkUpdates = new CheckUpdates(getActivity());
				checkUpdates.listener(this);
				checkUpdates.getCheckUpdate();
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.Versioning), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.unNetMain), Toast.LENGTH_SHORT).show();
			}
			break;

		case 8:
			// With nobody logged in, logout only shows a toast, and the break skips the
			// confirmation dialog.
			if (MainApplication.getInstance().getMember() == null) {
				Toast.makeText(getActivity(), "您还未登录", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			new AlertDialog.Builder(getActivity())
					.setTitle("注销")
					.setMessage("您确定要注销当前账号?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// On confirm the steps are: drop the client connection, delete
									// the stored member and clear the in-memory one, revoke Weibo
									// authorisations, wipe WebView data, empty the cached id lists
									// and refresh the header.
									if (MainApplication.getInstance().client != null) {
										MainApplication.getInstance().client.disconnect();
										MainApplication.getInstance().client = null;
									}
									
									// 删除数据库中的用户
									new DbMember(getActivity()).delete();
									MainApplication.getInstance().setMember(null);
									// 移除授权
									ShareSDK.initSDK(getActivity());
									if (ShareSDK.getPlatform(getActivity(),SinaWeibo.NAME).isValid()) {
										ShareSDK.getPlatform(getActivity(),SinaWeibo.NAME).removeAccount();
									}
									if (ShareSDK.getPlatform(getActivity(),TencentWeibo.NAME).isValid()) {
										ShareSDK.getPlatform(getActivity(),TencentWeibo.NAME).removeAccount();
									}
									
									// 清除webview中的缓存和cookie
									File file = CacheManager.getCacheFileBaseDir();
									CookieSyncManager.createInstance(getActivity());
									CookieSyncManager.getInstance().startSync();
									CookieManager.getInstance().removeSessionCookie();
									if (file != null && file.exists() && file.isDirectory()) {
										for (File item : file.listFiles()) {
											item.delete();
										}
										file.delete();
									}
									// deleteOnExit only marks the two WebView database files for
									// deletion when the VM exits; they remain on disk for now.
									getActivity().getDatabasePath("webview.db").deleteOnExit();
									getActivity().getDatabasePath("webviewCache.db").deleteOnExit();
									
									// 清空缓存的俱乐部和关注
									new DbIdCache(getActivity())
											.setClubId(new ArrayList<String>());
									new DbIdCache(getActivity())
											.setFocusId(new ArrayList<String>());

									// Member is now null, so this switches the header to its
									// logged-out state.
									updateMember();
								}

							}).setNegativeButton("取消", null).show();

			break;
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		// The focus, fans, topics and avatar targets all require a member and pass it serialized
		// under the "member" key.
		switch (v.getId()) {
		case R.id.llFocus:
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(getActivity(), LoginActivity.class);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			} else {
				bundle = new Bundle();
				bundle.putSerializable("member", MainApplication.getInstance()
						.getMember());
				new startIntent(getActivity(), FocusListActivity.class, bundle);
				getActivity()
						.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
			}

			break;

		case R.id.llFans:
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(getActivity(), LoginActivity.class);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			} else {
				bundle = new Bundle();
				bundle.putSerializable("member", MainApplication.getInstance()
						.getMember());
				new startIntent(getActivity(), MyFansActivity.class, bundle);
				getActivity()
						.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
			}

			break;
		case R.id.llTopics:
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(getActivity(), LoginActivity.class);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			} else {
				bundle = new Bundle();
				bundle.putSerializable("member", MainApplication.getInstance().getMember());
				new startIntent(getActivity(), MemberDetailActivity.class,
						bundle);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
			
		case R.id.imgAvatar:
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(getActivity(), LoginActivity.class);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
				// Marks the next member fetch as a login, so getData will go on to call
				// queryEntry.
				current = LOGIN;
			} else {
				bundle = new Bundle();
				bundle.putSerializable("member", MainApplication.getInstance().getMember());
				new startIntent(getActivity(), MemberDetailActivity.class,
						bundle);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.member_goalandlevel:
			startActivity(new Intent(getActivity(),MemberLevelDescriptionActivity.class));
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_address:
			StatService.onEvent(getActivity(), "menuCityChange", "菜单页面城市切换按钮", 1); 
			// The same dialog instance from findView is shown each time, so its GPS entry shows
			// the located city as it was when the dialog was built.
			locationDialog.show();
			break;
		}
	}
	
	/**
	 * Fills the header from the application's member: the logged-in branch shows counts, points,
	 * level and the address row, and the logged-out branch hides them and shows the login prompt.
	 */
	private void updateMember() {
		member = MainApplication.getInstance().getMember();
		if (member != null) {
			llmenu.setVisibility(View.VISIBLE);
			memberLevelImg.setVisibility(View.VISIBLE);
			if (imageLoader == null)
				imageLoader = new ImageLoader(getActivity());
			rlAdress.setVisibility(View.VISIBLE);
			// The address text changes only when both province and city are set; otherwise it
			// keeps whatever it showed before.
			if(MainApplication.getInstance().province != null &&MainApplication.getInstance().city !=null)
			tvAddress.setText(MainApplication.getInstance().city);
			imageLoader.setBackgroup(member.getAvatar(), imgAvatar);
			imgAvatarAdd.setVisibility(View.GONE);
			txtLogin.setText(member.getNickName());
			txtExplanation.setText("积分:"+ member.getBonusPoint());
			// A null count shows as "0"; a non-null value is turned into text by concatenation, so
			// 12 becomes "12".
			tvFocusCount.setText((member.getFocus()==null?"0":""+member.getFocus()));
			tvFansCount.setText((member.getFans()==null?"0":""+member.getFans()));
			tvTopicCount.setText((member.getDiscussions()==null?"0":""+member.getDiscussions()));
			
			checkMemberLevel(member.getBonusPoint());

			// The editor badge is set only for category "o"; this branch leaves the badge as it
			// was for any other category.
			if(member.getCategory() !=null && member.getCategory().equals("o")){
				memberIdentifyImg.setVisibility(View.VISIBLE);
				memberIdentifyImg.setImageResource(R.drawable.editor_img);
			}
			
			
		} else {
			llmenu.setVisibility(View.GONE);
			memberLevelImg.setVisibility(View.GONE);
			memberIdentifyImg.setVisibility(View.GONE);
			// Logged out: the avatar gets the placeholder background and the address row, counters
			// and badges are hidden.
			imgAvatar.setBackgroundResource(R.drawable.photo_bg);
			rlAdress.setVisibility(View.GONE);
			txtLogin.setText("登录账号");
			txtExplanation.setText("点击头像去注册登录");
		}
	}
	
	/**
	 * @Description:  根据会员积分来判断等级
	 * @param point
	 */
	private void checkMemberLevel(long point) {
		// Ranges are contiguous from 0, so 1500 points selects level_3 and 18000 or more selects
		// level_7; a negative value matches no branch and leaves the image unchanged.
		if(point >=0 && point <=299 ) {
			memberLevelImg.setImageResource(R.drawable.level_1);
		}
		else if(point >=300 && point <=999 ) {
			memberLevelImg.setImageResource(R.drawable.level_2);
		}
		else if(point >=1000 && point <=1999 ) {
			memberLevelImg.setImageResource(R.drawable.level_3);
		}
		else if(point >=2000 && point <=4499 ) {
			memberLevelImg.setImageResource(R.drawable.level_4);
		}
		else if(point >=4500 && point <=8999 ) {
			memberLevelImg.setImageResource(R.drawable.level_5);
		}
		else if(point >=9000 && point <=17999 ) {
			memberLevelImg.setImageResource(R.drawable.level_6);
		}
		else if(point >=18000) {
			memberLevelImg.setImageResource(R.drawable.level_7);
		}
	}

	@Override
	public void onDestroy() {
		// Stops ShareSDK before the fragment's own teardown.
		ShareSDK.stopSDK(getActivity());
		super.onDestroy();
		// Clearing and nulling the loader means any later updateMember would build a fresh one.
		if (imageLoader != null) {
			imageLoader.clearMemory();
			imageLoader = null;
		}
	}

	@Override
	public void getData(Object obj, String message) {
		// Any message from the fetch is toasted, whether or not a member came back.
		if (message != null){
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}

		// Only a Member result replaces the global member; the instanceof test also rejects null.
		if (obj != null && obj instanceof Member) {
			Member member = (Member) obj;
			MainApplication.getInstance().setMember(member);
			updateMember();
			// queryEntry runs only for a fetch marked as a login; fetches started from onResume
			// set DETAIL and skip it.
			if (current == LOGIN) {
				MainApplication.getInstance().queryEntry();
			}
		}
	}
	
	
		
	/**
	 * 构建城市选择对话框
	 */
	private void locationDialog() {
		locationView = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_location_dialog, null);

		locationView.findViewById(R.id.btnClose).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						locationDialog.dismiss();
					}
				});

		expandableListView = (ExpandableListView) locationView
				.findViewById(R.id.expandableListView);
		expandableListView.setGroupIndicator(null);
		
		
		List<Province> list = new ArrayList<Province>();
		
		// The GPS group holds a single city: the located city and its code, or "无" with an empty
		// code when no city was located.
		Province province = new Province();//定位城市
		province.setProvince("GPS定位");
		City[] citys = new City[1];
		City city = new City();
		if (MainApplication.getInstance().myCity != null && !MainApplication.getInstance().myCity.equals("")) {
			city.setCity(MainApplication.getInstance().myCity);
			city.setCode(MainApplication.getInstance().myCityCode);
		} else {
			city.setCity("无");
			city.setCode("");
		}
		citys[0] = city;
		province.setCities(citys);
		list.add(province);
		
		// The application's provinces are appended after the GPS group, so group i+1 here is its
		// provinces[i].
		for (int i = 0; i < MainApplication.getInstance().provinces.length; i++) {
			list.add(MainApplication.getInstance().provinces[i]);
		}
		
		
		provinces = list.toArray(new Province[list.size()]);

		expandableListView
				.setAdapter(new MainLocationExpandableListViewAdapter(
						getActivity(), provinces));
		// The GPS group starts expanded so the located city is visible at once.
		expandableListView.expandGroup(0);

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// 无定位城市时不可选择
				if (provinces[groupPosition].getCities()[childPosition]
						.getCity().equals("无")) {
					// Returning true consumes the click, so choosing "无" changes nothing and
					// leaves the dialog open.
					return true;
				}
				
				if (provinces[groupPosition].getProvince().equals("GPS定位")) {
					// For the GPS entry the province and address come from the located values; the
					// address is the province and city joined with no separator.
					MainApplication.getInstance().setProvince(MainApplication.getInstance().myProvince);
					MainApplication.getInstance().mAddr = MainApplication.getInstance().myProvince 
							+ MainApplication.getInstance().myCity;
					tvAddress.setText(MainApplication.getInstance().myCity);
				} else {
					// For any other group the shown text, province and address come from the
					// tapped row, the address being its province followed by its city name.
					tvAddress.setText(provinces[groupPosition].getCities()[childPosition]
							.getCity());
					MainApplication.getInstance().setProvince(
							provinces[groupPosition].getProvince());
					MainApplication.getInstance().mAddr = provinces[groupPosition].getProvince() + 
							provinces[groupPosition].getCities()[childPosition].getCity();
				}
				// In both branches the stored city and city code come from the tapped child.
				MainApplication.getInstance().setCity(
						provinces[groupPosition].getCities()[childPosition]
								.getCity());
				MainApplication.getInstance().setCityCode(
						provinces[groupPosition].getCities()[childPosition]
								.getCode());
				
				// 保存所选城市信息
				MainApplication.getInstance().setCity(getActivity(), MainApplication.getInstance().mAddr, MainApplication.getInstance().city, 
						MainApplication.getInstance().cityCode, MainApplication.getInstance().province, null, null);
				
				// 赋定位经纬度
				if (MainApplication.getInstance().myCity != null && MainApplication.getInstance().city.equals(MainApplication.getInstance().myCity)) {
					// When the picked city equals the located city, the stored GPS coordinates are
					// reused and saved with no lookup.
					MainApplication.getInstance().setLat(MainApplication.getInstance().myLat);
					MainApplication.getInstance().setLng(MainApplication.getInstance().myLng);
					MainApplication.getInstance().setLatAndLng(getActivity(), MainApplication.getInstance().myLat, MainApplication.getInstance().myLng);
				} else {
					// Otherwise the city name is geocoded asynchronously through a new search, and
					// the result arrives in toCoordinates.
					MySearchListener mySearchListener = new MySearchListener(
							getActivity());
					mySearchListener.setListener(MenuFragment.this);
					mSearch = new MKSearch();
					mSearch.init(MainApplication.getInstance().mBMapMan, mySearchListener); 
					mSearch.geocode(MainApplication.getInstance().city, MainApplication.getInstance().city);
				}

				// After closing the dialog, a broadcast with this action tells listeners the city
				// changed; returning false leaves the click unconsumed so the list's default
				// handling still runs.
				locationDialog.dismiss();
				// 城市变动广播
				Intent intent = new Intent();  
				intent.setAction("com.dalsatec.hendry.main.place");
				getActivity().sendBroadcast(intent); 
				return false;
			}
		});

		// The dialog is sized from the display, 80% of its height and 90% of its width, truncated
		// by the int cast; a 1280 by 720 screen gives 1024 by 648.
		locationDialog = new Dialog(getActivity(), R.style.planDialog);
		locationDialog.setCancelable(true);
		locationDialog.setContentView(locationView);
		Window dialogWindow = locationDialog.getWindow();
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.height = (int) (d.getHeight() * 0.8);
		p.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(p);
	}

	@Override
	public void toCoordinates(Double lat, Double lng) {
		// A null latitude leaves the previous coordinates and the search object untouched.
		if (lat != null) {
			MainApplication.getInstance().setLat(String.valueOf(lat));
			MainApplication.getInstance().setLng(String.valueOf(lng));
			
			MainApplication.getInstance().setLatAndLng(getActivity(), String.valueOf(lat), String.valueOf(lng));
			
			// The search is destroyed only after the new coordinates are stored and saved.
			mSearch.destory();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause call runs only outside the production build, like the matching call
		// in onResume.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(getActivity());
			StatService.onPause(this);
		}
			

	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(getActivity());
			StatService.onResume(this);
		}
			
		// With a member present, a detail fetch is set up with this fragment as its listener and
		// marked DETAIL so getData will not call queryEntry; the header is then refreshed at once
		// from the stored member.
		if (MainApplication.getInstance().getMember() != null) {
			new MemberDetailGet(getActivity(), MainApplication.getInstance()
					.getMember().getMemberId()).setListener(this);
			current = DETAIL;
		}
		updateMember();
	}

	@Override
	public void printString() {
		// Shows the latest-version message from resources as a short toast.
		Toast.makeText(getActivity(), getResources().getString(R.string.latestVersion), Toast.LENGTH_SHORT).show();
	}

}
