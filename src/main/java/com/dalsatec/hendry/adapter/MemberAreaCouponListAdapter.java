/*
 * Shows each member coupon as a ticket row with a category label, a unit, the place name, the
 * quota, the validity times and a status stamp. getView reads everything through nested coupon
 * objects and picks the stamp and background from the status string. For any status other than
 * "5", the first time a coupon is shown it gets one of four ticket backgrounds at random. That
 * choice is stored on the Coupon, so the same object keeps its colour across scrolls and rebinds.
 * update replaces the array and redraws.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Coupon;
import com.dalsatec.hendry.utils.Utils;

import java.util.Random;

public class MemberAreaCouponListAdapter extends BaseAdapter {

	class ViewHolder {
		private ImageView ivUsed;
		private TextView tv_venus_zhe;
		private TextView tv_venus_card;// 优惠券名称
		private TextView tvUse;
		private TextView tvName,tvNumber;

		private TextView tvUseTime,tvEndTime;
		private RelativeLayout card;
	}

	private Context context;
	private Coupon[] coupons;

	public MemberAreaCouponListAdapter(Context context, Coupon[] coupons) {
		super();
		this.context = context;
		this.coupons = coupons;
	}

	public void update(Coupon[] coupons) {
		this.coupons = coupons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return coupons == null ? 0 : coupons.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every nested getter down to the category, place, name and status is dereferenced without
		// checks, so each coupon must carry a complete inner coupon and a non-null status.
		Coupon coupon = coupons[position];

		ViewHolder vh = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.member_quan_item_layout, null);

			vh = new ViewHolder();
			vh.ivUsed = (ImageView) convertView.findViewById(R.id.ivUsed);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_venus_name);
			vh.tvNumber = (TextView) convertView.findViewById(R.id.tv_venus_number);
			vh.tvUse = (TextView) convertView.findViewById(R.id.tv_use);
			vh.card = (RelativeLayout) convertView.findViewById(R.id.card);
			vh.tv_venus_zhe = (TextView) convertView
					.findViewById(R.id.tv_venus_zhe);
			vh.tv_venus_card = (TextView) convertView
					.findViewById(R.id.tv_venus_card);

			vh.tvUseTime = (TextView) convertView
					.findViewById(R.id.tvUseTime);

			vh.tvEndTime = (TextView) convertView
					.findViewById(R.id.tvEndTime);
			convertView.setTag(vh);
		} else {

			vh = (ViewHolder) convertView.getTag();
		}
		// Only the codes "f", "d" and "c" set a label. Any other code leaves whatever text the
		// recycled row last held.
		if (coupon.getCoupon().getCoupon().getCategory().equals("f")) {
			vh.tv_venus_card.setText("免费券");
		} else if (coupon.getCoupon().getCoupon().getCategory().equals("d")) {
			vh.tv_venus_card.setText("折扣券");
		} else if (coupon.getCoupon().getCoupon().getCategory().equals("c")) {
			vh.tv_venus_card.setText("抵用券");
		}
		// 优惠券类型
		vh.tv_venus_zhe.setText(getCouponType(coupon));

		vh.tvName.setText(coupon.getCoupon().getPlace().getName());
		vh.tvNumber.setText(coupon.getCoupon().getCoupon().getQuota());
		vh.tvUseTime.setText(Utils.getTime(coupon.getCoupon().getUseTime()));
		vh.tvEndTime.setText(Utils.getTime(coupon.getCoupon().getEndTime()));
		
		// Status "2" shows the used stamp and "3" or "4" show a different stamp, with the use text
		// hidden in both cases. "5" and every other status hide the stamp and show the use text
		// instead.
		if (coupon.getStatus().equals("2")) {
			vh.ivUsed.setVisibility(View.VISIBLE);
			vh.tvUse.setVisibility(View.GONE);
			vh.ivUsed.setBackgroundResource(R.drawable.member_area_used);

		} else if (coupon.getStatus().equals("3")
				|| coupon.getStatus().equals("4")) {
			vh.ivUsed.setVisibility(View.VISIBLE);
			vh.tvUse.setVisibility(View.GONE);
			vh.ivUsed.setBackgroundResource(R.drawable.coupon_tk);

		} else if (coupon.getStatus().equals("5")) {
			vh.ivUsed.setVisibility(View.GONE);
			vh.tvUse.setVisibility(View.VISIBLE);
			vh.card.setBackgroundColor(context.getResources().getColor(
					R.color.out_of_date_coupon));
		} else {
			vh.ivUsed.setVisibility(View.GONE);
			vh.tvUse.setVisibility(View.VISIBLE);
		}

		if (coupon.getStatus().equals("5")) {// 过期券无论如何都是灰色的
			vh.card.setBackgroundColor(context.getResources().getColor(
					R.color.out_of_date_coupon));
		} else {
			// The colour code is drawn once with Random.nextInt(4), giving 0 to 3. The colored
			// flag then stops later binds of the same Coupon object from drawing again.
			if (coupon.isColored()) {
				iniColor(coupon, vh.card);
			} else {
				coupon.setColored(true);
				coupon.setColorCode(new Random().nextInt(4));
				iniColor(coupon, vh.card);
			}
		}

		return convertView;
	}

	private void iniColor(Coupon coupon, RelativeLayout card) {
		// Codes 0 to 3 each map to their own ticket background. A value outside 0 to 4 leaves the
		// current background unchanged.
		int i = coupon.getColorCode();
		switch (i) {
		case 0:
			card.setBackgroundResource(R.drawable.bg_ticket1);
			break;
		case 1:
			card.setBackgroundResource(R.drawable.bg_ticket2);
			break;
		case 2:
			card.setBackgroundResource(R.drawable.bg_ticket3);
			break;
		case 3:
			card.setBackgroundResource(R.drawable.bg_ticket4);
			break;
		case 4:
			card.setBackgroundResource(R.drawable.bg_ticket4);
			break;
		default:
			break; 
		}
	}

	private String getCouponType(com.dalsatec.hendry.entity.Coupon coupon) {
		// The unit is found by searching the coupon name in a fixed order, so a name containing
		// both "元" and "折" yields "元", while "8折" yields "折". A name with none of the three yields
		// an empty string, and the name must be non-null.
		String couponType = coupon.getCoupon().getCoupon().getName();
		if (couponType.contains("元")) {
			return "元";
		} else if (couponType.contains("小时")) {
			return "小时";
		} else if (couponType.contains("折")) {
			return "折";
		}
		return "";
	}

}
