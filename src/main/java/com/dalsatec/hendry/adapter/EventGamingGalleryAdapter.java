/*
 * Supplies one cell per day of the month to a gallery-style list: position p shows day p+1,
 * getItem returns that day number, and the cell whose day equals selectedDay is highlighted.
 * upDate changes the selection and asks the list to redraw, so the highlight moves without
 * building a new adapter.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsatec.hendry.R;

/**
 * 赛事对话框顶部的日期条：本月的每一天一格（位置p为p+1日），选中的一天高亮
 */
public class EventGamingGalleryAdapter extends BaseAdapter {
	private Context context;
	/** 选中的日子，1起 */
	private int selectedDay;
	/** 本月天数 */
	private int days;

	public EventGamingGalleryAdapter(Context context, int selectedDay, int days) {
		this.context = context;
		this.selectedDay = selectedDay;
		this.days = days;
	}

	public void upDate(int selectedDay) {
		this.selectedDay = selectedDay;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return days;
	}

	@Override
	public Object getItem(int position) {
		return position + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.eventgaming_gallery_item, null);
		}
		TextView txtDay = (TextView) convertView.findViewById(R.id.txtDay);
		txtDay.setText("" + (position + 1));
		// Both branches set colour and background because a reused cell may still carry the look
		// of the day it showed before; e.g. selectedDay 5 highlights position 4 only.
		if (position + 1 == selectedDay) {
			txtDay.setTextColor(Color.WHITE);
			txtDay.setBackgroundResource(R.drawable.btn_dateclick);
		} else {
			txtDay.setTextColor(Color.BLACK);
			txtDay.setBackgroundResource(R.drawable.btn_date);
		}
		return convertView;
	}
}
