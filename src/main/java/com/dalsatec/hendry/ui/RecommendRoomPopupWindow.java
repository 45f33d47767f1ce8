/*
 * Popup listing one venue's coupons with cancel and claim buttons, a loading overlay and
 * single-row selection. setVenue starts the loading animation and hands the venue to the adapter;
 * update then stops the animation, stores the new coupon array, clears the selection and refreshes
 * the list. Both buttons report to the listener passed to the constructor, and the owner reads
 * getSelectedPosition to choose which coupon to claim.
 */
package com.dalsatec.hendry.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.RoomCouponListAdapter;
import com.dalsatec.hendry.entity.CouponDetai;
import com.dalsatec.hendry.entity.Venue;

@SuppressLint("ViewConstructor")
public class RecommendRoomPopupWindow extends PopupWindow implements OnClickListener, OnItemClickListener {
	private Context context;
	private View popView;
	private ListView lvPopRecommendRoom;
	private RoomCouponListAdapter adapter;
	private Button btnCancel;
	private Button btnClaim;
	private LinearLayout llLoadingFrame;
	private ImageView imgLoadingFrame;
	private AnimationDrawable anim;
	private CouponDetai[] coupons;
	private OnClickListener listener;
	/**
	 * listener must be assigned before initView runs, because initView attaches it to both
	 * buttons.
	 */
	public RecommendRoomPopupWindow(Context context, int height,CouponDetai[] coupons,OnClickListener listener) {
		super(context);
		this.context = context;
		this.coupons = coupons;
		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popView = inflater.inflate(R.layout.pop_recommend_room,null);
		initView();
		setContentView(popView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(height);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// A background drawable is set with focusable and outside-touchable so taps outside the
		// popup dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
	}
	private void initView() {
		btnCancel = (Button) popView.findViewById(R.id.btnCancel);
		btnClaim = (Button) popView.findViewById(R.id.btnClaim);
		btnCancel.setOnClickListener(listener);
		btnClaim.setOnClickListener(listener);
		lvPopRecommendRoom = (ListView) popView.findViewById(R.id.lvPopRecommendRoom);
		lvPopRecommendRoom.setDivider(null);
		adapter = new RoomCouponListAdapter(context, coupons);
		lvPopRecommendRoom.setAdapter(adapter);
		lvPopRecommendRoom.setOnItemClickListener(this);
		llLoadingFrame = (LinearLayout) popView.findViewById(R.id.llLoadingFrame);
		imgLoadingFrame = (ImageView) popView.findViewById(R.id.imgLoadingFrame);
		// The loading image's background must be an AnimationDrawable, or this cast throws.
		anim = (AnimationDrawable) imgLoadingFrame.getBackground();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the selected row again clears the selection to -1; tapping another row selects
		// it, and update redraws the rows.
		if (adapter.getSelectedPosition()==position) {
			adapter.setSelectedPosition(-1);
		}else {
			adapter.setSelectedPosition(position);
		}
		adapter.update(coupons);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			this.dismiss();
			break;
		default:
			break;
		}
	}
	public void startAnim() {
		// Both checks make start and stop safe to repeat: the animation and overlay change only
		// when their state differs.
		if (!anim.isRunning()) {
			anim.start();
		}
		if (llLoadingFrame.getVisibility()==View.GONE) {
			llLoadingFrame.setVisibility(View.VISIBLE);
		}
	}
	public void stopAnim() {
		if (anim.isRunning()) {
			anim.stop();
		}
		if (llLoadingFrame.getVisibility()==View.VISIBLE) {
			llLoadingFrame.setVisibility(View.GONE);
		}
	}
	public int getSelectedPosition(){
		return adapter.getSelectedPosition();
	}
	public void update(CouponDetai[] coupons) {
		stopAnim();
		this.coupons = coupons;
		// A new coupon array always starts with nothing selected, so a stale index cannot carry
		// over to another venue's coupons.
		adapter.setSelectedPosition(-1);
		adapter.update(coupons);
	}
	public void setVenue(Venue venue) {
		startAnim();
		adapter.setVenue(venue);
	}
}
