/*
 * Hosts two pages in a ViewPager: all games first, then the member's own games. Either the two
 * header buttons or a swipe switches between them, and onClick and onPageSelected keep the button
 * backgrounds in step. A title-bar button opens and closes a filter panel of radio buttons;
 * checking one records a game type, game status or city code. Closing the panel through that
 * button runs AllGamesFragment.search with the recorded values when the first page is showing. A
 * dialog listing provinces and cities sets the city code for any picked city and updates the
 * stored coordinates, either from the user's own location or through a Baidu geocode whose result
 * arrives in toCoordinates.
 */
package com.dalsatec.hendry.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.search.MKSearch;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.MainLocationExpandableListViewAdapter;
import com.dalsatec.hendry.adapter.MyFragmentPagerAdapter;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.City;
import com.dalsatec.hendry.entity.Province;
import com.dalsatec.hendry.utils.MySearchListener;
import com.dalsatec.hendry.widget.ModelActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事
 */
public class GamesActivity extends ModelActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener,MySearchListener.OnCityGetCoordinatesListener,CompoundButton.OnCheckedChangeListener {

	private Button games_btn_all;
	private Button games_btn_mine;
	private Button btn_filter;
	private ViewPager games_vp_container;
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	private ArrayList<Fragment> fragments;
	/**
	 * True while the filter panel is open. Every path that hides the panel also resets this flag
	 * and restores the button label to "筛选".
	 */
	private boolean isComplete = false;
	private RelativeLayout games_rl_filter;
	
	private RadioButton filter_rb_single;
	private RadioButton filter_rb_group;
	private RadioButton filter_rb_alltype;
	private RadioButton filter_rb_joining;
	private RadioButton filter_rb_playing;
	private RadioButton filter_rb_end;
	private RadioButton filter_rb_allstatus;
	private RadioButton filter_rb_gz;
	private RadioButton filter_rb_bj;
	private RadioButton filter_rb_sh;
	private RadioButton filter_rb_more;
	private RadioButton filter_rb_allcity;
	
	/**
	 * A null filter value means no restriction. These are set by onCheckedChanged and by the city
	 * dialog, and read only when the panel is closed through the title button.
	 */
	private String gameStatus;
	
	private String gameType;
	
	private String cityCode;

	/**
	 * Type and status are separate filters, so equal strings in the two sets, such as SINGLE and
	 * PLAYING, do not clash.
	 */
	private static final String SINGLE="1";
	private static final String GROUP="2";
	private static final String SIGNING="0";
	private static final String PLAYING="1";
	private static final String END="2";
	
	private View locationView;
	private Dialog locationDialog;
	private ExpandableListView expandableListView;

	/**
	 * Created anew for each geocode request from the city dialog and destroyed in toCoordinates
	 * once a latitude arrives.
	 */
	private MKSearch mSearch = null;

	/**
	 * Entry 0 is the GPS entry and the application's provinces follow, so the group positions
	 * reported by the dialog's child clicks index straight into this array.
	 */
	private Province[] provinces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.games_title));
		setContentView(R.layout.games_layout);
		findView();
		init();
	}

	private void findView() {
		findViewById(R.id.imgTopShadow).setVisibility(View.GONE);
		games_btn_all = (Button) findViewById(R.id.games_btn_all);
		games_btn_all.setOnClickListener(this);
		games_btn_mine = (Button) findViewById(R.id.games_btn_mine);
		games_btn_mine.setOnClickListener(this);
		filter_rb_single=(RadioButton) findViewById(R.id.filter_rb_single);
		filter_rb_single.setOnCheckedChangeListener(this);
		filter_rb_group=(RadioButton) findViewById(R.id.filter_rb_group);
		filter_rb_group.setOnCheckedChangeListener(this);
		filter_rb_alltype=(RadioButton) findViewById(R.id.filter_rb_alltype);
		filter_rb_alltype.setOnCheckedChangeListener(this);
		
		filter_rb_joining=(RadioButton) findViewById(R.id.filter_rb_joining);
		filter_rb_joining.setOnCheckedChangeListener(this);
		filter_rb_playing=(RadioButton) findViewById(R.id.filter_rb_playing);
		filter_rb_playing.setOnCheckedChangeListener(this);
		filter_rb_end=(RadioButton) findViewById(R.id.filter_rb_end);
		filter_rb_end.setOnCheckedChangeListener(this);
		filter_rb_allstatus=(RadioButton) findViewById(R.id.filter_rb_allstatus);
		filter_rb_allstatus.setOnCheckedChangeListener(this);
		
		filter_rb_gz=(RadioButton) findViewById(R.id.filter_rb_gz);
		filter_rb_gz.setOnCheckedChangeListener(this);
		filter_rb_bj=(RadioButton) findViewById(R.id.filter_rb_bj);
		filter_rb_bj.setOnCheckedChangeListener(this);
		filter_rb_sh=(RadioButton) findViewById(R.id.filter_rb_sh);
		filter_rb_sh.setOnCheckedChangeListener(this);
		// This button gets a click listener rather than a check listener, so tapping it opens the
		// city dialog instead of setting a code itself.
		filter_rb_more=(RadioButton) findViewById(R.id.filter_rb_more);
		filter_rb_more.setOnClickListener(this);
		filter_rb_allcity=(RadioButton) findViewById(R.id.filter_rb_allcity);
		filter_rb_allcity.setOnCheckedChangeListener(this);
		
		games_rl_filter = (RelativeLayout) findViewById(R.id.games_rl_filter);
		games_vp_container = (ViewPager) findViewById(R.id.games_vp_container);

	}

	private void init() {
		// The title button fetched next is the one FilterListener compares against.
		setRightButtonListener(new FilterListener(), R.drawable.icon_filter);
		btn_filter = getButton(R.drawable.icon_filter);
		btn_filter.setTextColor(getResources().getColor(R.color.white));
		btn_filter.setText("筛选");
		fragments = new ArrayList<Fragment>();
		// Page order matters: index 0 is all games and index 1 is mine, and onClick,
		// onPageSelected and FilterListener all assume it. Both fragments are shared singletons.
		fragments.add(AllGamesFragment.getInstance());
		fragments.add(MyGamesFragment.getInstance());
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		games_vp_container.setAdapter(mFragmentPagerAdapter);
		games_vp_container.setOnPageChangeListener(this);
		// The city dialog is built once here; filter_rb_more only shows it.
		locationDialog();
	}

	class FilterListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == btn_filter) {
				// First tap: the flag is false, so the panel opens, the label becomes "确认" and the
				// flag flips to true. Second tap: the panel hides, a search runs if page 0 is
				// showing, and the flag returns to false.
				if (isComplete) {
					btn_filter.setText("筛选");
					games_rl_filter.setVisibility(View.GONE);
					int currentItem = games_vp_container.getCurrentItem();
					// Only the all-games page is searched; from any other page, closing the panel
					// just hides it.
					if(currentItem==0){
						AllGamesFragment fragment = (AllGamesFragment) fragments
								.get(currentItem);
						fragment.search(cityCode, gameStatus, gameType);
					}
				} else {
					btn_filter.setText("确认");
					games_rl_filter.setVisibility(View.VISIBLE);
				}
				// The flag flips only after the branch above has acted on its old value.
				isComplete = isComplete ? false : true;

			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == games_btn_all) {
			games_btn_all.setBackgroundResource(R.drawable.btn_left_fill);
			games_btn_mine.setBackgroundResource(R.drawable.btn_right);
			games_vp_container.setCurrentItem(0);
		} else if (v == games_btn_mine) {
			// Leaving for the member page closes an open panel without applying its filter.
			if (games_rl_filter.getVisibility() == View.VISIBLE) {
				games_rl_filter.setVisibility(View.GONE);
				btn_filter.setText("筛选");
				isComplete = false;
			}
			// A missing login only shows a toast; the page still switches.
			if(MainApplication.getInstance().getMember()==null){
				Toast.makeText(this, "对不起，您还未登录！", Toast.LENGTH_LONG).show();
			}
			games_btn_mine.setBackgroundResource(R.drawable.btn_right_fill);
			games_btn_all.setBackgroundResource(R.drawable.btn_left);
			games_vp_container.setCurrentItem(1);
		}else if(v==filter_rb_more){
			locationDialog.show();
		}
	}

	private void locationDialog() {
		locationView = LayoutInflater.from(this).inflate(
				R.layout.main_location_dialog, null);
		locationView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locationDialog.dismiss();
			}
		});
		expandableListView =(ExpandableListView) locationView.findViewById(R.id.expandableListView);
		expandableListView.setGroupIndicator(null);
		List<Province> list=new ArrayList<Province>();
		Province province = new Province();
		province.setProvince("GPS定位");
		City[] citys=new City[1];
		City city = new City();
		// If the user's own city is known, the GPS entry holds it with its code. Otherwise it
		// holds the placeholder "无" with an empty code, which the child-click handler ignores.
		if (MainApplication.getInstance().myCity != null
				&& !MainApplication.getInstance().myCity.equals("")) {
			city.setCity(MainApplication.getInstance().myCity);
			city.setCode(MainApplication.getInstance().myCityCode);
		} else {
			city.setCity("无");
			city.setCode("");
		}
		citys[0]=city;
		province.setCities(citys);
		list.add(province);
		// Requires MainApplication.provinces to be non-null.
		for(int i=0;i<MainApplication.getInstance().provinces.length;i++){
			list.add(MainApplication.getInstance().provinces[i]);
		}
		provinces=list.toArray(new Province[list.size()]);
		expandableListView.setAdapter(new MainLocationExpandableListViewAdapter(this, provinces));
		// The GPS group is opened by default so the user's own city is visible first.
		expandableListView.expandGroup(0);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning true consumes the click on the placeholder, so nothing changes and the
				// dialog stays open.
				if(provinces[groupPosition].getCities()[childPosition].getCity().equals("无")){
					return true;
				}else{
					// The GPS entry shows the full stored address. Other entries show the province
					// name followed directly by the city name.
					if (provinces[groupPosition].getProvince().equals("GPS定位")) {
						filter_rb_more.setText(MainApplication.getInstance().myAddr);
					} else {
						filter_rb_more.setText(provinces[groupPosition]
								.getProvince()
								+ provinces[groupPosition].getCities()[childPosition]
										.getCity());
					}
					cityCode=provinces[groupPosition].getCities()[childPosition].getCode();
					// The coordinates follow MainApplication.city rather than the picked entry.
					// When it equals the user's own city, the stored own coordinates are reused;
					// otherwise that city name is geocoded.
					if (MainApplication.getInstance().myCity != null
							&& MainApplication.getInstance().city
									.equals(MainApplication.getInstance().myCity)) {
						MainApplication.getInstance().setLat(MainApplication.getInstance().myLat);
						MainApplication.getInstance().setLng(MainApplication.getInstance().myLng);
						MainApplication.getInstance().setLatAndLng(GamesActivity.this,
								MainApplication.getInstance().myLat,
								MainApplication.getInstance().myLng);
					} else {
						// The geocode answer reaches toCoordinates through MySearchListener, which
						// holds this activity as its listener.
						MySearchListener mySearchListener=new MySearchListener(GamesActivity.this);
						mySearchListener.setListener(GamesActivity.this);
						mSearch = new MKSearch();
						mSearch.init(MainApplication.getInstance().mBMapMan, mySearchListener);
						mSearch.geocode(MainApplication.getInstance().city, MainApplication.getInstance().city);
					}
					
					locationDialog.dismiss();
					// Returns false after closing the dialog, so the click is reported as not
					// consumed.
					return false;
				}
			}
		});
		// Cancelable, so back or an outside tap can close the dialog without choosing; the size
		// below is taken from the screen.
		locationDialog = new Dialog(this, R.style.planDialog);
		locationDialog.setCancelable(true);
		locationDialog.setContentView(locationView);
		Window dialogWindow = locationDialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(p);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the header buttons in step when the page changes by swipe. The filter button is
		// shown only on page 0.
		if (arg0 == 0) {

			btn_filter.setVisibility(View.VISIBLE);
			games_btn_all.setBackgroundResource(R.drawable.btn_left_fill);
			games_btn_mine.setBackgroundResource(R.drawable.btn_right);
		} else if (arg0 == 1) {
			// Moving to page 1 closes an open panel and resets its state without running a search.
			if (games_rl_filter.getVisibility() == View.VISIBLE) {
				games_rl_filter.setVisibility(View.GONE);
				btn_filter.setText("筛选");
				isComplete = false;
			}
			btn_filter.setVisibility(View.GONE);
			if(MainApplication.getInstance().getMember()==null){
				Toast.makeText(this, "对不起，您还未登录！", Toast.LENGTH_LONG).show();
			}
			games_btn_mine.setBackgroundResource(R.drawable.btn_right_fill);
			games_btn_all.setBackgroundResource(R.drawable.btn_left);
		}
	}

	@Override
	public void toCoordinates(Double lat, Double lng) {
		// A null latitude leaves the coordinates and mSearch untouched; only the latitude is
		// checked. Both values are stored as strings on the application and passed with this
		// activity to setLatAndLng.
		if(lat!=null){
			MainApplication.getInstance().setLat(String.valueOf(lat));
			MainApplication.getInstance().setLng(String.valueOf(lng));
			MainApplication.getInstance().setLatAndLng(this, String.valueOf(lat), String.valueOf(lng));
			mSearch.destory();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Un-check callbacks are ignored; only the newly checked button sets a value. Type buttons
		// set gameType, status buttons set gameStatus and city buttons set cityCode, and each
		// "all" button sets its field back to null.
		if(isChecked){
			if(buttonView==filter_rb_single){
				gameType=SINGLE;
			}else if(buttonView==filter_rb_group){
				gameType=GROUP;
			}else if(buttonView==filter_rb_alltype){
				gameType=null;
			}else if(buttonView==filter_rb_joining){
				gameStatus=SIGNING;
			}else if(buttonView==filter_rb_playing){
				gameStatus=PLAYING;
			}else if(buttonView==filter_rb_end){
				gameStatus=END;
			}else if(buttonView==filter_rb_allstatus){
				gameStatus=null;
			}else if(buttonView==filter_rb_gz){
				// Fixed city codes. Whichever was chosen last, one of these buttons or a city
				// picked in the dialog, decides cityCode.
				cityCode="020";
			}else if(buttonView==filter_rb_bj){
				cityCode="010";
			}else if(buttonView==filter_rb_sh){
				cityCode="021";
			}else if(buttonView==filter_rb_allcity){
				cityCode=null;
			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open panel without searching; only when the panel is closed
			// does it finish the activity. Either way the key is consumed.
			if (games_rl_filter.getVisibility() == View.VISIBLE) {
				games_rl_filter.setVisibility(View.GONE);
				btn_filter.setText("筛选");
				isComplete = false;
			} else {
				this.finish();
			}
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing closes the panel without applying the filter, so it is closed when the user
		// returns.
		if (games_rl_filter.getVisibility() == View.VISIBLE) {
			games_rl_filter.setVisibility(View.GONE);
			btn_filter.setText("筛选");
			isComplete = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The two page fragments are reached through their shared instances, so their caches are
		// cleared through getInstance.
		MyGamesFragment.getInstance().clearCache();
		AllGamesFragment.getInstance().clearCache();
	}
	
}
