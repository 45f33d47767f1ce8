/*
 * Lists event titles, each with one type icon chosen by a single sort tag that applies to every
 * row. update replaces the events and the tag together and redraws; rows are reused through a
 * ViewHolder.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Event;

public class ClubEventTitleAdapter extends BaseAdapter {

	private Context context;
	private Event[] event;
	/**
	 * One tag for the whole list: "g" picks the game icon and "i" the other icon.
	 */
	private String sort;
	private final String GAME = "g";
	private final String YUEQIU = "i";

	public ClubEventTitleAdapter(Context context, Event[] event, String sort) {
		this.context = context;
		this.event = event;
		this.sort = sort;
	}

	public void update(Event[] event, String sort) {
		this.event = event;
		this.sort = sort;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return event == null ? 0 : event.length;
	}

	public Object getItem(int position) {
		return event == null ? null : event[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A null title shows as empty text, so a recycled row never keeps an earlier title.
		String sTitle = "";
		if (event[position].getTitle() != null) {
			sTitle = event[position].getTitle();
		}
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.club_event_title_item, null);
			vh = new ViewHolder();
			vh.ivTag = (ImageView) convertView.findViewById(R.id.imgQ);
			vh.ivMore = (ImageView) convertView
					.findViewById(R.id.iv_club_event_title_item_btn_more);
			vh.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_club_event_title_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tvTitle.setText(sTitle);
		// Any sort value other than the two tags, or null, leaves the icon the recycled row last
		// had; the more icon is never changed here.
		if (sort != null) {
			if (GAME.equals(sort)) {
				vh.ivTag.setBackgroundResource(R.drawable.qgame);
			} else if (YUEQIU.equals(sort)) {
				vh.ivTag.setBackgroundResource(R.drawable.qyue);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		ImageView ivTag;
		ImageView ivMore;
	}
}
