/*
 * One member-area page, showing either the member's cards (sort 0) or coupons (sort 1) in a
 * pull-down list. findView creates the matching loader with this fragment as listener, and every
 * loader result, including refresh and load-more, comes back through getData. A card result starts
 * a CardRoomListGet for the first card, and its Venue[] result is fed into the same card adapter.
 * On the card page, an accelerometer shake opens a password dialog; confirming it sends
 * UseCardPost for the first card. The parent activity sets canShake to suppress shakes while the
 * coupon page is shown.
 */
package com.dalsatec.hendry.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.MemberAreaCardListAdapter;
import com.dalsatec.hendry.adapter.MemberAreaCouponListAdapter;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.CardRoomListGet;
import com.dalsatec.hendry.asynctask.MemberCardsGet;
import com.dalsatec.hendry.asynctask.MemberCouponsGet;
import com.dalsatec.hendry.asynctask.UseCardPost;
import com.dalsatec.hendry.entity.Card;
import com.dalsatec.hendry.entity.Coupon;
import com.dalsatec.hendry.entity.Venue;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.PullDownView;

import java.util.Arrays;

/**
 * 个人中心界面具体数据视图
 */
public class MemberAreaFragment extends Fragment implements SensorEventListener, MemberAreaCardListAdapter.OnCardClickListener, PullDownView.OnPullDownListener, AdapterView.OnItemClickListener, View.OnClickListener , OnAsyncTaskUpdateListener {

	private PullDownView listview;
	private MemberAreaCardListAdapter mAdapter;
	private MemberAreaCouponListAdapter cAdapter;

	/**
	 * Each getData result replaces these arrays whole, and the click handlers index into them.
	 */
	private Coupon[] coupons;
	private Card[] cards;
	private Venue[] venues;
	/**
	 * Page kind from the "sort" argument: 0 is cards and 1 is coupons. Every switch on it ignores
	 * other values.
	 */
	private int sort;

	private MemberCardsGet memberCardsGet;
	private MemberCouponsGet memberCouponsGet;
	private CardRoomListGet cardRoomListGet;

	// 录入验证码
	private Dialog dlgPassword;
	private EditText edtPasswordContent;

	/**
	 * Set only for sort 0, so onResume and onPause touch it only on that page.
	 */
	private SensorManager sensorManager = null;// 传感器管理器
	private Vibrator vibrator = null; // 震动的管理器

	/**
	 * true means onSensorChanged returns at once.
	 */
	private boolean canShake = false;   // 用于做判断当前是否滑动到通用卡界面

	/**
	 * Stores sort in the arguments bundle, so onCreate reads it back and it survives the system
	 * recreating the fragment.
	 */
	static MemberAreaFragment getInstance(int sort) {
		MemberAreaFragment mFragment = new MemberAreaFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("sort", sort);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sort = getArguments().getInt("sort");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_coupon, container, false);
		findView(view);
		return view;
	}

	private void findView(View view) {

		listview = (PullDownView) view.findViewById(R.id.lvCoupon);

		listview.setOnPullDownListener(this);
		listview.getListView().setOnItemClickListener(this);
		listview.setDivide();
		// Both page kinds start with an empty coupon adapter. On the card page, getData swaps in
		// the card adapter once cards arrive.
		cAdapter = new MemberAreaCouponListAdapter(getActivity(), null);
		listview.setAdapter(cAdapter);
		listview.enableAutoFetchMore(true, 1);
		listview.setHideFooter();

		// Only this page kind's loader is created, so the other loader field stays null. onRefresh
		// and onMore rely on the same sort switch to use the right one.
		switch (sort) {
			case 0:
				memberCardsGet = new MemberCardsGet(getActivity(),
						MainApplication.getInstance().getMember().getMemberId());
				memberCardsGet.setListener(this);

				sensorManager = (SensorManager) getActivity()
						.getSystemService(Context.SENSOR_SERVICE);
				vibrator = (Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE);
				// The password dialog is built once and reused: onSensorChanged shows it and
				// onClick dismisses it.
				dlgPassword = new Dialog(getActivity(), R.style.planDialog);
				final View useView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_claim, null);
				edtPasswordContent = (EditText)useView.findViewById(R.id.edtPasswordContent);
				edtPasswordContent.setOnClickListener(this);
				useView.findViewById(R.id.txtPasswordConfirm).setOnClickListener(this);
				dlgPassword.setContentView(useView);

				break;
			case 1:
				memberCouponsGet = new MemberCouponsGet(getActivity(),
						MainApplication.getInstance().getMember().getMemberId());
				memberCouponsGet.setListener(this);
				break;
		}
	}

	@Override
	public void getData(Object obj, String message) {

		listview.setHideCenterLoading();
		listview.RefreshComplete();
		listview.notifyDidMore();
		if (message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
		if (obj != null) {

			if (obj instanceof Coupon[]) {
				// A load that returns the same coupons as before brought nothing new, so the
				// footer is hidden to stop further load-more. Any difference shows the footer
				// again.
				if (Arrays.equals((Coupon[]) obj, coupons)) {
					listview.setHideFooter();
				} else {
					listview.setShowFooter();
				}
				coupons = (Coupon[]) obj;

				if (cAdapter == null) {
					cAdapter = new MemberAreaCouponListAdapter(getActivity(),
							coupons);
					listview.setAdapter(cAdapter);
					listview.enableAutoFetchMore(true, 1);
				} else {
					cAdapter.update(coupons);
				}

				// Status 0 marks an empty list and 1 a non-empty one. The card branch uses the
				// same codes.
				if (coupons.length == 0) {
					listview.setNoDataStatus(0);
				} else
					listview.setNoDataStatus(1);
			}
			if (obj instanceof Card[]) {
				
				cards = (Card[])obj;

				if (mAdapter == null) {
					mAdapter = new MemberAreaCardListAdapter(getActivity(), cards, this);
					listview.setAdapter(mAdapter);
					listview.enableAutoFetchMore(true, 1);
				} else {
					mAdapter.update(cards);
				}
				
				// Venues are looked up only for cards[0]. The first card result creates the
				// loader, and later results reuse it through update.
				if(cards.length >0){
					if(cardRoomListGet == null){
						 cardRoomListGet = new CardRoomListGet(getActivity(),cards[0].getVip().getId());
						 cardRoomListGet.setListener(this);
					}else{
						cardRoomListGet.update(cards[0].getVip().getId());
					}
					listview.setNoDataStatus(1);
				}else{
					listview.setNoDataStatus(0);
				}
			}
			// Venues normally arrive after cards, so mAdapter already exists and only its venues
			// are updated. The constructor path passes whatever cards are currently held.
			if(obj instanceof Venue[]){
				
				venues = (Venue[]) obj;

				if (mAdapter == null) {
					mAdapter = new MemberAreaCardListAdapter(getActivity(),
							cards, venues, this);
					listview.setAdapter(mAdapter);
				} else {
					mAdapter.update(venues);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txtPasswordConfirm:
				// Input made only of spaces trims to empty and is rejected with a toast.
				String password = edtPasswordContent.getText().toString().trim();
				if (password == null || password.equals("")) {
					Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// The post always targets cards[0], and its result returns through getData.
					// The dialog is closed and cleared only after a non-empty password is sent.
					new UseCardPost(getActivity(), cards[0].getId(), password).setListener(this);
					if (dlgPassword.isShowing()) {
						dlgPassword.dismiss();
						edtPasswordContent.setText("");
					}
				}

				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		switch (sort) {
			// Tapping a card row only reminds the user to shake the phone.
			case 0:
				Toast.makeText(getActivity(), "摇一摇手机输入验证密码", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Intent intent = new Intent();
				// The position is shifted by one, so position 1 opens coupons[0]. The same index
				// is the request code, so onActivityResult updates that coupon.
				intent.putExtra("coupon", coupons[position - 1]);
				intent.setClass(getActivity(), CouponActivity.class);
				startActivityForResult(intent, position - 1);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && coupons != null) {
			// Results without data, or arriving before coupons load, are ignored. Result code 0 (RESULT_CANCELED) sets status "2",
			// and any other code sets "3".
			if (resultCode == 0) {
				coupons[requestCode].setStatus("2");
				cAdapter.update(coupons);
			} else {
				coupons[requestCode].setStatus("3");
				cAdapter.update(coupons);
			}
		}
	}

	@Override
	public void onRefresh() {
		switch (sort) {
			case 0:
				memberCardsGet.refresh();
				break;
			case 1:
				memberCouponsGet.refresh();
				break;
		}
	}

	@Override
	public void onMore() {
		switch (sort) {
			case 0:
				memberCardsGet.getMore(cards);
				break;
			case 1:
				memberCouponsGet.getMore(coupons);
				break;
		}
	}

	@Override
	public void onNearbyBtnClick(int pos) {

		// Opens the recommended room list for the tapped card's vip id, with "from" set to 1.
		Bundle from = new Bundle();
		from.putInt("from", 1);
		from.putInt("cardId", cards[pos].getVip().getId());
		new startIntent(getActivity(), RecommendRoomListActivity.class,from);
		getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	@Override
	public void onRuleBtnClick(int pos) {

		Bundle bundle = new Bundle();
		bundle.putString("details", cards[pos].getVip().getDetals());
		new startIntent(getActivity(), CardRuleActivity.class, bundle);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	@Override
	public void onNewestRoomBtnClick(int pos) {
		
		// Does nothing until CardRoomListGet has delivered venues.
		if(venues!=null){
			Bundle bundle = new Bundle();
			bundle.putParcelable("venue", venues[pos]);
			new startIntent(getActivity(), ClubRoomDetailActivity.class, bundle);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
			

	}

	@Override
	public void onResume() {
		super.onResume();
		// The accelerometer listener is registered only on the card page while resumed and removed
		// in onPause, so shakes are not sensed while the page is paused.
		if (sort == 0) {
			sensorManager.registerListener(this, sensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (sort == 0) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onDestroyView() {
		// Dismissed here so the dialog does not outlive the fragment's view.
		if (dlgPassword != null && dlgPassword.isShowing()) {
			dlgPassword.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {  // 发现动静
		int sensorType = event.sensor.getType();
		// When canShake is true the coupon page is showing, so the event is dropped before any
		// other check.
		if (canShake) {   // 如果当前页面再优惠券一览界面则不能进行摇动监听
			return ;
		}

		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {

			// The threshold is 17 on any axis. A phone at rest reads about 9.8 on one axis from
			// gravity and stays below it, while a reading such as (3, 18, 9) passes because |18| >
			// 17. Each qualifying event vibrates for 500 ms, so a sustained shake keeps vibrating.
			if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
					.abs(values[2]) > 17)) {
				vibrator.vibrate(500);
				// With no loaded cards a toast replaces the dialog. The isShowing check keeps
				// later events from reopening a dialog that is already shown.
				if (cards==null||cards.length == 0) {
					Toast.makeText(getActivity(), "暂无通用卡", Toast.LENGTH_SHORT).show();
				}else{
					if (!dlgPassword.isShowing()) {
						dlgPassword.show();
					}
				}
			}
		}
	}

	public boolean isCanShake() {
		return canShake;
	}

	public void setCanShake(boolean canShake) {
		this.canShake = canShake;
	}

}
