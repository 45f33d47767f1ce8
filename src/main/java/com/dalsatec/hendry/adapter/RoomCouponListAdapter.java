/*
 * Shows an array of CouponDetai as ticket cards for one venue, with a type label from the category
 * code, a unit taken from the coupon name, the quota and the use and end times. selectedPosition
 * marks at most one row with an activation image. Each coupon's card colour is drawn at random the
 * first time it is bound and then stored on the coupon itself, so it stays the same across redraws
 * and recycled views. setVenue should be called before rows are drawn, because getView reads the
 * venue's name for every row.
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
import com.dalsatec.hendry.entity.CouponDetai;
import com.dalsatec.hendry.entity.Venue;
import com.dalsatec.hendry.utils.Utils;

import java.util.Random;

public class RoomCouponListAdapter extends BaseAdapter {

	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;// 选中的位置

    /**
     * Only stores the value; the rows change only on the next redraw.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
    
	private Context context;
	private CouponDetai[] coupons;
	/**
	 * Shared by every row; only its name is read.
	 */
	private Venue veune;

	public RoomCouponListAdapter(Context context, CouponDetai[] coupons) {
		this.context = context;
		this.coupons = coupons;
	}

	public void update(CouponDetai[] coupons) {
		this.coupons = coupons;
		notifyDataSetChanged();
	}
	
	public void setVenue(Venue venue) {
		this.veune = venue;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CouponDetai coupon = coupons[position];
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.member_quan_item_layout, null);
			vh = new ViewHolder();
			vh.ivUsed = (ImageView) convertView.findViewById(R.id.ivUsed);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_venus_name);
			vh.tvNumber = (TextView) convertView.findViewById(R.id.tv_venus_number);
			vh.tvUse = (TextView) convertView.findViewById(R.id.tv_use);
			vh.card = (RelativeLayout) convertView.findViewById(R.id.card);
			vh.tv_venus_zhe = (TextView) convertView.findViewById(R.id.tv_venus_zhe);
			vh.tv_venus_card = (TextView) convertView.findViewById(R.id.tv_venus_card);
			vh.tvUseTime = (TextView) convertView.findViewById(R.id.tvUseTime);
			vh.tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// 券类型
		if (coupon.getCoupon().getCategory().equals("f")) {
			vh.tv_venus_card.setText("免费券");
		} else if (coupon.getCoupon().getCategory().equals("d")) {
			vh.tv_venus_card.setText("折扣券");
		} else if (coupon.getCoupon().getCategory().equals("c")) {
			vh.tv_venus_card.setText("抵用券");
		}

		vh.tv_venus_zhe.setText(getCouponType(coupon));
		// A null venue name shows as empty text.
		vh.tvName.setText(veune.getName() == null ? ""
				: veune.getName());
		vh.tvNumber.setText(coupon.getCoupon().getQuota());
		vh.tvUseTime.setText(Utils.getTime(coupon.getUseTime()));
		vh.tvEndTime.setText(Utils.getTime(coupon.getEndTime()));
		
		// The use label is hidden on every row of this list.
		vh.tvUse.setVisibility(View.GONE);

		// Only the selected row shows the activation image; all other rows hide it so a recycled
		// view does not carry it over.
		if (selectedPosition != -1 && position == selectedPosition) {
			vh.ivUsed.setVisibility(View.VISIBLE);
			vh.ivUsed.setBackgroundResource(R.drawable.coupon_activation);
		} else {
			vh.ivUsed.setVisibility(View.GONE);
		}

		// The first bind picks a code from 0 to 3 with nextInt(4), matching the four cases in
		// iniColor, and marks the coupon colored so later binds reuse it.
		if (coupon.isColored()) {
			iniColor(coupon, vh.card);
		} else {
			coupon.setColored(true);
			coupon.setColorCode(new Random().nextInt(4));
			iniColor(coupon, vh.card);
		}
		return convertView;
	}

	/**
	 * The checks run in order, so a name containing both "元" and "折" yields "元"; a name with none
	 * of the three yields "".
	 */
	private String getCouponType(CouponDetai coupon) {
		String couponType = coupon.getCoupon().getName();
		if (couponType.contains("元")) {
			return "元";
		} else if (couponType.contains("小时")) {
			return "小时";
		} else if (couponType.contains("折")) {
			return "折";
		} else {
			return "";
		}
	}

	/**
	 * A code outside 0 to 3 leaves the card's background as it was.
	 */
	private void iniColor(CouponDetai coupon, RelativeLayout card) {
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
		}

	}

	class ViewHolder {
		private RelativeLayout card;
		private TextView tv_venus_zhe, tv_venus_card;
		private TextView tvName;
		private TextView tvNumber;
		private TextView tvUse;
		private ImageView ivUsed;
		private TextView tvUseTime, tvEndTime;
	}
}
