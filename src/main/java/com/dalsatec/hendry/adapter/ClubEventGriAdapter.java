/*
 * Renders one row of calendar days as grid cells, colouring each day by whether it falls in the
 * shown month, marking today and showing a coloured bar under days that have events. The bar
 * colour depends on the event type tag given at construction, so every cell in the row uses the
 * same colour.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity._calendar;

public class ClubEventGriAdapter extends BaseAdapter {

	private Context context;
	private _calendar[] cal;
	/**
	 * The values of _calendar.getWhichMonth() that mean the month on screen and a neighbouring
	 * month.
	 */
	public static final int CURRENT_MOUNT = 0;
	public static final int OTHER_MOUNT = 1;
	/**
	 * Type tags used in currentTag: "g" for games and "i" for the other event type.
	 */
	private final String GAME = "g";
	private final String YUEQIU = "i";
	private String currentTag;

	public ClubEventGriAdapter(Context context, _calendar[] cal,
			String currentTag) {
		this.context = context;
		this.cal = cal;
		this.currentTag = currentTag;
	}

	public int getCount() {
		return cal == null ? 0 : cal.length;
	}

	public Object getItem(int position) {
		return cal == null ? null : cal[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		_calendar date = (_calendar) getItem(position);
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.club_event_gv_item, null);
			vh = new ViewHolder();
			vh.tv = (TextView) convertView
					.findViewById(R.id.tv_club_event_gv_item);
			vh.llBackground = (LinearLayout) convertView
					.findViewById(R.id.ll_club_event_item_bg1);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Appending "" turns the day number into text for setText.
		vh.tv.setText(date.getDay() + "");
		if (date.getWhichMonth() == CURRENT_MOUNT) {
			vh.tv.setTextColor(context.getResources().getColor(
					R.color.club_main_head_content_txt));
		}
		if (date.getWhichMonth() == OTHER_MOUNT) {
			vh.tv.setTextColor(context.getResources().getColor(
					R.color.club_event_cal_otherMonth));
		}
		// Today's cell overrides the month colour set above with white text on the today
		// background.
		if (date.isToday()) {
			vh.tv.setBackgroundResource(R.drawable.club_event_cal_today);
			vh.tv.setTextColor(context.getResources().getColor(R.color.white));
		}
		if (date.isEvent()) {
			vh.llBackground.setVisibility(View.VISIBLE);
			if (currentTag != null) {
				// A game tag gives the event bar the card_one colour and a YUEQIU tag gives it
				// card_two; any other tag leaves the bar's colour unchanged.
				if (currentTag == GAME) {
					vh.llBackground.setBackgroundColor(context.getResources()
							.getColor(R.color.card_one));
				} else if (currentTag == YUEQIU) {
					vh.llBackground.setBackgroundColor(context.getResources()
							.getColor(R.color.card_two));
				}
			}
		} else {
			// The event bar is hidden, not just left uncoloured, so recycled cells from event days
			// do not keep showing it.
			vh.llBackground.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv;
		LinearLayout llBackground;
	}
}
