/*
 * Shows a pull-to-refresh list of venues fed by one of three async loaders: a card-venue loader
 * when launched with from == 1, otherwise a recommended-list loader keyed by a sort type, or a
 * name search once the search box holds text. Each loader is given this activity as listener, and
 * results come back through getData, which replaces the venue array, toggles the list footer and
 * no-data state, and also routes coupon arrays to the coupon popup. Filter taps and text changes
 * scroll to the top and re-query the active loader, while refresh and load-more pick that same
 * loader from from and the search text. Card mode instead offers a city-picker dialog whose choice
 * reloads the card list.
 */
package com.dalsatec.hendry.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.MainLocationExpandableListViewAdapter;
import com.dalsatec.hendry.adapter.RecommendRoomListAdapter;
import com.dalsatec.hendry.adapter.RecommendRoomListAdapter.BtnType;
import com.dalsatec.hendry.adapter.RecommendRoomListAdapter.OnRecommendRoomListListener;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.CardRoomListGet;
import com.dalsatec.hendry.asynctask.ClaimCouponPost;
import com.dalsatec.hendry.asynctask.ClubRoomCouponsGet;
import com.dalsatec.hendry.asynctask.RecommendRoomListGet;
import com.dalsatec.hendry.asynctask.RoomSearchGet;
import com.dalsatec.hendry.entity.City;
import com.dalsatec.hendry.entity.CouponDetai;
import com.dalsatec.hendry.entity.Province;
import com.dalsatec.hendry.entity.Venue;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.dalsatec.hendry.widget.PullDownView;
import com.dalsatec.hendry.widget.PullDownView.OnPullDownListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendRoomListActivity extends ModelActivity implements OnRecommendRoomListListener, OnClickListener, OnItemClickListener, OnAsyncTaskUpdateListener, OnPullDownListener, TextWatcher {
	private PullDownView				lvRoom;
	private EditText					edtClubSearch;
	private ImageView					imgClubsSearch;
	/**
	 * Last array delivered by getData; the item and button handlers index into it, and onMore
	 * hands it to the active loader.
	 */
	private Venue[]						venues;
	private RecommendRoomListAdapter	rrAdapter;
	/**
	 * Coupons of the venue whose coupon button was last tapped; the claim handler indexes it with
	 * the popup's selected position.
	 */
	private CouponDetai[]				coupons;
	private RecommendRoomPopupWindow	couponsPopWindow;
	private RecommendRoomListGet		recommendRoomListGet;
	private FilterPopupWindow			filterPopupWindow;
	/**
	 * 是否选择球房
	 */
	private boolean						isSelectRoom	= false;
	/**
	 * 入口来源，1 为通用卡球房列表
	 */
	private int							from;
	private Button						btnFilter;
	/**
	 * Sort type sent to RecommendRoomListGet; the filter handlers set 1 for distance, 2 for
	 * booking, 3 for coupon and 4 for card priority. The default of 4 is overwritten whenever the
	 * intent has extras, and Bundle.getInt yields 0 if "type" is absent.
	 */
	private Integer						type			= 4;
	private RoomSearchGet				roomSearchGet;
	private View						locationView;
	private ExpandableListView			expandableListView;
	private Dialog						locationDialog;
	/**
	 * Dialog data: a first group holding only the current GPS city, followed by the application's
	 * provinces; the child-click handler indexes it by group and child position.
	 */
	private Province[]					provinces;
	private String						cityCode;
	private CardRoomListGet				cardRoomListGet;
	private Integer						cardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		// Without extras from stays -1; with extras but no "from" key getInt returns 0, so only an
		// explicit 1 selects card mode.
		from = -1;
		if (this.getIntent().getExtras() != null) {
			from = this.getIntent().getExtras().getInt("from");
			type = this.getIntent().getExtras().getInt("type");
			if (this.getIntent().getExtras().getString("createClub") != null) {
				if (this.getIntent().getExtras().getString("createClub").equals("createClub")) {
					isSelectRoom = true;
				} else {
					isSelectRoom = false;
				}
			}
		}
		// findView and initView need the inflated layout, and initView reads from, so the extras
		// must already be parsed at this point.
		setContentView(R.layout.recommend_room_list);
		findView();
		initView();
		if (from == 1) {
			// Extras are known to be non-null here, because from could only become 1 by being read
			// from them.
			cardId = this.getIntent().getExtras().getInt("cardId");
			cardRoomListGet = new CardRoomListGet(this, cardId);
			cardRoomListGet.setListener(this);
			findViewById(R.id.rlSearchArea).setVisibility(View.GONE);
		} else {
			// Types other than 3 and 4 keep the label that initView has already set.
			if (type == 3) {
				btnFilter.setText("优惠券优先");
			} else if (type == 4) {
				btnFilter.setText("通用卡优先");
			}
			recommendRoomListGet = new RecommendRoomListGet(this, type);
			recommendRoomListGet.setListener(this);
		}
	}

	private void findView() {
		lvRoom = (PullDownView) findViewById(R.id.pdv_cooper_shops_list);
		findViewById(R.id.imgTopShadow).setVisibility(View.GONE);
		edtClubSearch = (EditText) findViewById(R.id.edtClubSearch);
		edtClubSearch.setHint("请输入球房名称");
		edtClubSearch.addTextChangedListener(this);
		imgClubsSearch = (ImageView) findViewById(R.id.imgClubsSearch);
		imgClubsSearch.setOnClickListener(this);
	}

	private void initView() {
		// The adapter starts without data; getData later fills it through update.
		rrAdapter = new RecommendRoomListAdapter(this, null, this);
		lvRoom.setOnItemClickListener(this);
		lvRoom.setOnPullDownListener(this);
		lvRoom.setAdapter(rrAdapter);
		lvRoom.getListView().setFooterDividersEnabled(false);
		lvRoom.setHideFooter();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The coupon popup gets half the screen height and the filter popup a third of the width,
		// e.g. 960 and 360 pixels on a 1920x1080 screen.
		int displayHeight = (dm.heightPixels) / 2;
		int displayWidth = dm.widthPixels / 3;
		// coupons is still null here; the popup receives its data later through update.
		couponsPopWindow = new RecommendRoomPopupWindow(this, displayHeight, coupons, this);
		filterPopupWindow = new FilterPopupWindow(this, displayWidth, this);
		getButtonBack().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RecommendRoomListActivity.this.finish();
				RecommendRoomListActivity.this.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
		});
		if (from == 1) {
			setTitle(MainApplication.getInstance().city);
			getTittleButton().setOnClickListener(this);
			getTittleButton().setBackgroundResource(R.drawable.btn_xz);
			// The dialog is built once here and shown again on each tap of the title button.
			locationDialog();
		} else {
			setTitle(this.getResources().getString(R.string.RecommendRoom));
			// btnFilter exists only outside card mode, which is also the only case where onCreate
			// relabels it.
			btnFilter = getButton(0);
			btnFilter.setText("距离优先");
			btnFilter.setTextColor(Color.WHITE);
			btnFilter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					filterPopupWindow.showAsDropDown(v, 0, 36);
				}
			});
		}
	}

	@Override
	public void getData(Object obj, String error) {
		// Loading indicators are cleared first, so they stop even when the call failed or returned
		// nothing.
		lvRoom.setHideCenterLoading();
		lvRoom.RefreshComplete();
		lvRoom.notifyDidMore();
		if (error != null) {
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		}
		if (obj != null) {
			if (obj instanceof Venue[]) {
				// When the loader returns contents equal to the current list, for example a
				// load-more that added nothing, the footer is hidden; otherwise it is shown so
				// more can be fetched.
				if (Arrays.equals((Venue[]) obj, venues)) {
					lvRoom.setHideFooter();
				} else {
					lvRoom.setShowFooter();
				}
				venues = (Venue[]) obj;
				if (rrAdapter == null) {
					rrAdapter = new RecommendRoomListAdapter(this, venues, this);
					lvRoom.setAdapter(rrAdapter);
					lvRoom.enableAutoFetchMore(true, 1);
				} else {
					rrAdapter.update(venues);
					lvRoom.enableAutoFetchMore(true, 1);
				}
				// The list is given no-data status 0 for an empty result and 1 otherwise.
				if (venues.length == 0) {
					lvRoom.setNoDataStatus(0);
				} else {
					lvRoom.setNoDataStatus(1);
				}
			}
			// Coupon results use the same callback; the popup's update also stops its loading
			// animation and clears its selection.
			if (obj instanceof CouponDetai[]) {
				coupons = (CouponDetai[]) obj;
				couponsPopWindow.update(coupons);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// In room-select mode RESULT_OK is set with an intent carrying no extras before finishing.
		if (isSelectRoom) {
			Intent intent = new Intent();
			intent.setClass(this, CreateClubActivity.class);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
		}
		Bundle bundle = new Bundle();
		// One is subtracted from the list position, so position 1 opens venues[0].
		bundle.putParcelable("venue", venues[position - 1]);
		new startIntent(this, ClubRoomDetailActivity.class, bundle);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onClick(View v) {
		String edtStr;
		switch (v.getId()) {
		case R.id.imgClubsSearch:
			edtStr = edtClubSearch.getText().toString().trim();
			// The search loader is created on the first search and reused with new text
			// afterwards; its results arrive in getData.
			if (roomSearchGet == null) {
				roomSearchGet = new RoomSearchGet(this, edtStr);
				roomSearchGet.setListener(this);
			} else {
				roomSearchGet.Search(edtStr);
			}
			break;
			
		case R.id.txtHeadline:
			locationDialog.show();
			break;
		case R.id.btnCancel:
			couponsPopWindow.dismiss();
			break;
		case R.id.btnClaim:
			// Without a logged-in member the login screen opens instead of claiming.
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(this, LoginActivity.class);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			} else {
				// -1 means no coupon row is selected in the popup.
				if (couponsPopWindow.getSelectedPosition() ==-1) {
					Toast.makeText(this, "点击选中领取优惠券", Toast.LENGTH_SHORT).show();
					return;
				}
				// The popup's selected row indexes the activity's coupons, which getData keeps in
				// step with the popup's array.
				CouponDetai coupon = coupons[couponsPopWindow.getSelectedPosition()];
				new ClaimCouponPost(this, coupon.getId(), MainApplication.getInstance().getMember()
						.getMemberId()).setListener(this);
			}
			break;
		case R.id.tvdistanceFilter:
			// Each filter option scrolls to the top, stores the new type, reloads through getType,
			// relabels the button and closes the filter popup.
			if (lvRoom!=null) {
				lvRoom.setSelection(0);
			}
			type = 1;
			// recommendRoomListGet exists here, since the filter popup opens only from btnFilter,
			// which is set up only outside card mode, where onCreate creates the loader.
			recommendRoomListGet.getType(type);
			btnFilter.setText("距离优先");
			filterPopupWindow.dismiss();
			break;
		case R.id.tvCardFilter:
			if (lvRoom!=null) {
				lvRoom.setSelection(0);
			}
			type = 4;
			recommendRoomListGet.getType(type);
			btnFilter.setText("通用卡优先");
			filterPopupWindow.dismiss();
			break;
		case R.id.tvCouponFilter:
			if (lvRoom!=null) {
				lvRoom.setSelection(0);
			}
			type = 3;
			recommendRoomListGet.getType(type);
			btnFilter.setText("优惠券优先");
			filterPopupWindow.dismiss();
			break;
		case R.id.tvBookFilter:
			if (lvRoom!=null) {
				lvRoom.setSelection(0);
			}
			type = 2;
			recommendRoomListGet.getType(type);
			btnFilter.setText("预订优先");
			filterPopupWindow.dismiss();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh picks the card loader in card mode, otherwise the recommended list when the
		// search text is empty, otherwise the search loader if one has been created.
		if (from==1) {
			cardRoomListGet.update();
		}else {
			String edtStr = edtClubSearch.getText().toString().trim();
			// trim() never returns null, so the empty-string test is the one that decides.
			if (edtStr == null || edtStr.equals("")) {
				recommendRoomListGet.update();
			} else {
				if (roomSearchGet!=null) {
					roomSearchGet.update();
				}
			}
		}
	}

	@Override
	public void onMore() {
		if (from==1) {
			cardRoomListGet.getMore(venues);
		}else {
			String edtStr = edtClubSearch.getText().toString().trim();
			if (edtStr == null || edtStr.equals("")) {
				recommendRoomListGet.getMore(venues);
			} else {
				if (roomSearchGet!=null) {
					roomSearchGet.getMore(venues);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide-down animation as the top back button; all other keys
		// get the default handling.
		boolean bRet = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			this.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			bRet = true;
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}

	@Override
	public void onRecommendRoomListButtonClick(BtnType btnType,
			int position) {
		// btnType 为click事件类型
		// position为第几个商家点击事件 从0开始
		switch (btnType) {
		case BTN_YHQ:
			// The previous venue's coupons are cleared first; setVenue then shows the loading
			// animation until getData passes the new array to update.
			couponsPopWindow.update(null);
			couponsPopWindow.setVenue(venues[position]);
			// Here position counts from 0, unlike onItemClick, so it indexes venues directly.
			new ClubRoomCouponsGet(this, venues[position].getId()).setListener(this);
			couponsPopWindow.showAtLocation((View) findViewById(R.id.lnRecommendRoom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case BTN_CLUB:
			// The club button does nothing when the venue has no club id.
			if (venues[position].getClubId() != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("clubId", venues[position].getClubId());
				new startIntent(this, ClubMainDetailActivity.class, bundle);
				this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		default:
			break;
		}
	}

	private void locationDialog() {
		locationView = LayoutInflater.from(this).inflate(R.layout.main_location_dialog, null);
		locationView.findViewById(R.id.btnClose).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationDialog.dismiss();
			}
		});
		expandableListView = (ExpandableListView) locationView.findViewById(R.id.expandableListView);
		expandableListView.setGroupIndicator(null);
		
		// The GPS group is built from the application's current city name and code and placed
		// ahead of the application's provinces; group 0 is expanded by default.
		List<Province> list = new ArrayList<Province>();
		Province province = new Province();
		province.setProvince("GPS定位");
		City[] citys = {new City()};
		citys[0].setCity(MainApplication.getInstance().city);
		citys[0].setCode(MainApplication.getInstance().cityCode);
		province.setCities(citys);
		list.add(province);
		for (int i = 0; i < MainApplication.getInstance().provinces.length; i++) {
			list.add(MainApplication.getInstance().provinces[i]);
		}
		provinces = (Province[])list.toArray(new Province[list.size()]);
		
		expandableListView.setAdapter(new MainLocationExpandableListViewAdapter(this, provinces));
		expandableListView.expandGroup(0);
		expandableListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if (lvRoom!=null) {
					lvRoom.setSelection(0);
				}
				// The chosen city's code reloads the card venue list, and its name becomes the
				// screen title.
				cityCode = provinces[groupPosition].getCities()[childPosition].getCode();
				setTitle(provinces[groupPosition].getCities()[childPosition].getCity());
				cardRoomListGet.getData(cityCode);
				locationDialog.dismiss();
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});
		locationDialog = new Dialog(this, R.style.planDialog);
		locationDialog.setCancelable(true);
		locationDialog.setContentView(locationView);
		Window dialogWindow = locationDialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The dialog is sized to 80% of screen height and 90% of width; a 1920x1080 screen gives
		// 1536 by 972.
		p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
		p.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(p);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng and Baidu page statistics are recorded only when not in production mode.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			/**
			 * 友盟
			 */
			MobclickAgent.onResume(this);
			/**
			 * 百度
			 */
			StatService.onResume(this);
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			/**
			 * 友盟
			 */
			MobclickAgent.onPause(this);
			/**
			 * 百度
			 */
			StatService.onPause(this);
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		if (lvRoom!=null) {
			lvRoom.setSelection(0);
		}
		String edtStr = edtClubSearch.getText().toString().trim();
		if (edtStr == null || edtStr.equals("")) {
			if (recommendRoomListGet==null) {
				recommendRoomListGet = new RecommendRoomListGet(this, type);
				recommendRoomListGet.setListener(this);
			}else {
				recommendRoomListGet.getType(type);
			}
		} else {
			if (roomSearchGet == null) {
				roomSearchGet = new RoomSearchGet(this, edtStr);
				roomSearchGet.setListener(this);
			} else {
				roomSearchGet.Search(edtStr);
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
