/*
 * Fills a grid where titles[i] and iconIds.get(i) make cell i. The cell count comes from titles
 * alone, so iconIds may be shorter or null. Cells are reused through a ViewHolder kept in the view
 * tag.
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

import java.util.ArrayList;

/**
 * 侧边菜单的九宫格，标题与图标按位置一一对应
 */
public class MenuGridViewAdapter extends BaseAdapter {
	private Context context;
	private String[] titles;
	private ArrayList<Integer> iconIds;

	public MenuGridViewAdapter(Context context, String[] titles, ArrayList<Integer> iconIds) {
		this.context = context;
		this.titles = titles;
		this.iconIds = iconIds;
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView ivMenuIcon;
		TextView tvMenuTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_menu_item, null);
			vh = new ViewHolder();
			vh.ivMenuIcon = (ImageView) convertView.findViewById(R.id.ivMenuIcon);
			vh.tvMenuTitle = (TextView) convertView.findViewById(R.id.tvMenuTitle);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tvMenuTitle.setText(titles[position]);
		// With fewer icons than titles, e.g. 9 titles and 8 icons, position 8 sets no image, so
		// its ImageView keeps whatever it already held.
		if (iconIds != null && position < iconIds.size()) {
			vh.ivMenuIcon.setImageResource(iconIds.get(position));
		}
		return convertView;
	}
}
