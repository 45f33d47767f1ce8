/*
 * Presents an array of Province objects as an expandable list. Each province is a group showing
 * its name and an arrow that follows the expanded state. Each of its cities is a child row showing
 * the city name. The array is fixed at construction and must not be null, because the count
 * methods read it directly.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Province;

/**
 * 主页 侧划条 省市
 */
public class MainLocationExpandableListViewAdapter extends BaseExpandableListAdapter {
	private Context context;
	private Province[] provinces;
	public MainLocationExpandableListViewAdapter(Context context,
			Province[] provinces) {
		super();
		this.context = context;
		this.provinces = provinces;
	}

	@Override
	public int getGroupCount() {
		return provinces.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each province's city array must also be non-null, or this count throws.
		return provinces[groupPosition].getCities().length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return provinces[groupPosition].getProvince();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return provinces[groupPosition].getCities()[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child id is 0, which is why hasStableIds reports false.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
		// A new view is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.location_group_item, null);
		TextView textView = (TextView) view.findViewById(R.id.textGroup);
		textView.setText(provinces[groupPosition].getProvince());
		ImageView imageView = (ImageView) view.findViewById(R.id.imgTb);
		// The arrow drawable follows the expanded flag that the list passes in.
		if(isExpanded){
			imageView.setBackgroundResource(R.drawable.expandablelistviewindicatordown);
		}else{
			imageView.setBackgroundResource(R.drawable.expandablelistviewindicator);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.location_child_item, null);
		TextView textView = (TextView) view.findViewById(R.id.textChild);
		textView.setText(provinces[groupPosition].getCities()[childPosition].getCity());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
