/*
 * Lays out a month calendar as a list of rows, where each row is an array of _calendar days shown
 * in its own GridView. On each bind a new ClubEventGriAdapter is built for that row with the
 * current type tag. A cell tap is passed to EventCalListener as the list row and the grid column,
 * so the caller can find the day with cal[row][column]. update swaps the whole grid and the tag at
 * once and redraws.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity._calendar;

public class ClubEventLvAdapter extends BaseAdapter {

	private Context context;
	private _calendar[][] cal;
	/**
	 * Hold only the row array and grid adapter from the most recent getView call; each bind
	 * overwrites them.
	 */
	private _calendar[] date;
	private ClubEventGriAdapter evg;
	private String currentTag;
	private EventCalListener listener;

	public interface EventCalListener {
		void clickCal(int row, int column);
	}

	public ClubEventLvAdapter(Context context, _calendar[][] cal,
			EventCalListener listener, String currentTag) {
		this.context = context;
		this.cal = cal;
		this.listener = listener;
		this.currentTag = currentTag;
	}

	/**
	 * Replacing the tag here changes the event bar colour of every row on the next redraw.
	 */
	public void update(_calendar[][] cal, String currentTag) {
		this.cal = cal;
		this.currentTag = currentTag;
		this.notifyDataSetChanged();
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

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		date = (_calendar[]) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.club_event_lv_item, null);
			vh = new ViewHolder();
			vh.gv = (GridView) convertView
					.findViewById(R.id.gv_club_event_lv_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A new grid adapter is created on every bind, even for reused rows, so each grid always
		// shows the days of its current row.
		evg = new ClubEventGriAdapter(context, date, currentTag);
		vh.gv.setAdapter(evg);
		// The outer position is captured as final, so a cell tap reports which week row it came
		// from together with the cell index pos.
		vh.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				if (listener != null) {
					listener.clickCal(position, pos);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private GridView gv;
	}

}
