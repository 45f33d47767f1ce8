/*
 * Binds an array of Venue into rows showing the name, with an image after it for VIP venues, plus
 * address, distance, an optional club source, an optional phone number and coupon and booking
 * areas. Clicks on the coupon, booking and club-source areas are not handled here; each is
 * reported to the listener as a BtnType with the row position, so the host decides what happens.
 * update() replaces the array and redraws the list.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Venue;
import com.dalsatec.hendry.utils.AutoLinkUtil;

public class RecommendRoomListAdapter extends BaseAdapter {
	private Context context;
	private Venue[] venues;
	private OnRecommendRoomListListener listener;

	public RecommendRoomListAdapter(Context context, Venue[] venues, OnRecommendRoomListListener listener) {
		this.context = context;
		this.venues = venues;
		this.listener = listener;
	}

	/**
	 * Names which clickable area fired: BTN_YHQ is the coupon area rlRecommendRoomYhq, BTN_BOOK
	 * the booking area, BTN_CLUB the club-source area.
	 */
	public enum BtnType
	{
		BTN_YHQ, BTN_BOOK, BTN_CLUB;
	}
	
	/**
	 * position is the row index into the array the adapter held when that row was bound.
	 */
	public interface OnRecommendRoomListListener
	{
		public void onRecommendRoomListButtonClick(BtnType type, int position);
	}
	
	public void update(Venue[] venues) {
		this.venues = venues;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return venues == null ? 0 : venues.length;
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
		// Indexes the array directly; positions come from getCount, so they stay below
		// venues.length.
		Venue venue = venues[position];
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_room_list_item, null);
			holder.txtRecommendRoomName = (TextView) convertView.findViewById(R.id.txtRecommendRoomName);
			holder.txtRecommendRoomAddress = (TextView) convertView.findViewById(R.id.txtRecommendRoomAddress);
			holder.txtRecommendRoomClubName = (TextView) convertView.findViewById(R.id.txtRecommendRoomClubName);
			holder.rlRecommendRoomYhq = (RelativeLayout) convertView.findViewById(R.id.rlRecommendRoomYhq);
			holder.rlRecommendRoomBook = (RelativeLayout) convertView.findViewById(R.id.rlRecommendRoomBook);
			holder.txtRecommendRoomDistance = (TextView) convertView.findViewById(R.id.txtRecommendRoomDistance);
			holder.rlFromContent = (RelativeLayout) convertView.findViewById(R.id.rlFromContent);
			holder.rlTelContent = (RelativeLayout) convertView.findViewById(R.id.rlTelContent);
			holder.txtTel = (TextView) convertView.findViewById(R.id.txtTel);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		// Only the string "1" shows the coupon area; null or any other value hides it, and the
		// booking flag below works the same way.
		if (venue.getCoupon() != null && venue.getCoupon().equals("1")) {
			holder.rlRecommendRoomYhq.setVisibility(View.VISIBLE);
		} else {
			holder.rlRecommendRoomYhq.setVisibility(View.GONE);
		}

		if (venue.getOrder() != null && venue.getOrder().equals("1")) {
			holder.rlRecommendRoomBook.setVisibility(View.VISIBLE);
		} else {
			holder.rlRecommendRoomBook.setVisibility(View.GONE);
		}

		if (venue.getVip() != null && venue.getVip().equals("1")) {
			// Two spaces are appended and the span covers only the last character, so the image
			// replaces the final space and the first one separates it from the name; "Foo" becomes
			// "Foo  " with the span over index 4 to 5.
			SpannableString span = new SpannableString(venue.getName().trim()+"  ");
			ImageSpan imgSpan = new ImageSpan(context, R.drawable.bg_cdk_1); 
			span.setSpan(imgSpan, span.length() -1, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.txtRecommendRoomName.setText(span);
		} else {
			holder.txtRecommendRoomName.setText(venue.getName().trim());
		}
		holder.txtRecommendRoomAddress.setText(venue.getAddr().trim());
		// The distance is printed as returned with "km" appended, with no rounding.
		holder.txtRecommendRoomDistance.setText(venue.getDistance() + "km");
		
		// A null or empty club name hides the club-source area, so its click listener has nothing
		// visible to fire on.
		if (venue.getClubName() != null && !venue.getClubName().equals("")) {
			holder.rlFromContent.setVisibility(View.VISIBLE);
			holder.txtRecommendRoomClubName.setText(venue.getClubName().trim());
		} else {
			holder.rlFromContent.setVisibility(View.GONE);
		}
		
		// The phone row is shown only for a non-empty number, and the text is trimmed before
		// display.
		if (venue.getTel() != null && !venue.getTel().equals("")) {
			holder.rlTelContent.setVisibility(View.VISIBLE);
			holder.txtTel.setText(venue.getTel().trim());
			AutoLinkUtil.setTextViewNoUnderline(holder.txtTel);
		} else {
			holder.rlTelContent.setVisibility(View.GONE);
		}
		
		// Listeners are set again on every bind so a recycled row reports its current position
		// rather than the one it was first built for.
		holder.rlRecommendRoomYhq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, the click does nothing.
				if (listener != null) {
					listener.onRecommendRoomListButtonClick(BtnType.BTN_YHQ, position);
				}
				
			}
		});
		
		holder.rlRecommendRoomBook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRecommendRoomListButtonClick(BtnType.BTN_BOOK, position);
				}
				
			}
		});
		
		holder.rlFromContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRecommendRoomListButtonClick(BtnType.BTN_CLUB, position);
				}
				
			}
		});
		return convertView;
	}
	
	/**
	 * Cached in each row's tag so the views are looked up only once per inflated row.
	 */
	private class Holder
	{
		private TextView txtRecommendRoomName;
		private TextView txtRecommendRoomAddress;
		private TextView txtRecommendRoomClubName;
		private TextView txtRecommendRoomDistance;
		private TextView txtTel;
		private RelativeLayout rlRecommendRoomYhq;
		private RelativeLayout rlRecommendRoomBook;
		private RelativeLayout rlFromContent;
		private RelativeLayout rlTelContent;
	}

}
