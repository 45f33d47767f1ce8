/*
 * Fills rows of a club list from an Object list holding Club entities, showing name, icon and
 * member, topic and event counts, plus an optional checkbox. The checked state of each row lives
 * in the parallel list boxStates, indexed by position, because row views are recycled and cannot
 * keep it. The Bundle's "from" string picks how a row looks: club-publish mode marks row 0 as
 * default selected when haveEnterClub is set, main-publish mode shows the checkbox, and any other
 * value hides the description part. Callers read and write states by position through getBoxStatu
 * and setBoxStatu, and update() swaps the list and extends the states.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendClubListAdapter extends BaseAdapter {
	private List<Object> clubs;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * getView compares the Bundle's "from" value against these two strings to choose the row mode.
	 */
	private final String FROM_CLUB_PUBLISH = "clubpublish";
	private final String FROM_MAIN_PUBLISH = "mainpublish";
	private Bundle bundle;
	/**
	 * When true in club-publish mode, the club at position 0 is the one being entered, so it gets
	 * the default-selected mark instead of a checkbox.
	 */
	private boolean haveEnterClub;
	private ArrayList<Boolean> boxStates; // 定义一个状态集合，主要用于保存checkbox的选中状态


	/**
	 * getView calls equals on bundle.getString("from") with no null check, so the bundle is
	 * expected to carry a "from" string.
	 */
	public RecommendClubListAdapter(Context context,List<Object> clubs,Bundle bundle, boolean ishave) {
		this.context = context;
		this.clubs = clubs;
		boxStates = new ArrayList<Boolean>();// 创建状态集合对象
		if (clubs != null) {
			for (int i = 0; i < clubs.size(); i ++) { // 循环初始化 集合数据，使每个checkbox的状态为未选中
				boxStates.add(i, false);
			}
		}
		haveEnterClub = ishave;
		imageLoader = new ImageLoader(context);
		this.bundle = bundle;
		imageLoader.setDisplay(0);
		// The same drawable serves as the placeholder and as the image shown when loading fails.
		imageLoader.setDefaultBackgroup(R.drawable.quanzi_head);
		imageLoader.setFailBackgroup(R.drawable.quanzi_head);
	}

	/**
	 * States are only ever added here, never removed, so boxStates can end up longer than clubs.
	 * It never ends up shorter: after an old size of n > 0 and a new size of m, n + (m - n + 1)
	 * entries exist.
	 */
	public void update(List<Object> clubs){
		// Starting at 1 makes a previously null list start the loop at max(0, 0) = 0; for example
		// a new list of 3 adds states at 0, 1 and 2.
		int i = 1;
		if (this.clubs != null) {
			i = this.clubs.size();
		}
		this.clubs = clubs;
		if (clubs != null) {
			// Example: an old size of 4 and a new size of 6 runs i = 3, 4, 5, adding three states.
			for (i = Math.max(i - 1, 0); i < clubs.size(); i ++) {
				boxStates.add(i, false);
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return clubs == null? 0 : clubs.size();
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
		RecomViewHolder holder = null;
		if(convertView==null){
			holder = new RecomViewHolder();  
			convertView = LayoutInflater.from(context).inflate(R.layout.ground_club_list_item_layout, null);
			holder.imgClubsListItemIcon = (ImageView) convertView.findViewById(R.id.imgClub);
			holder.txtClubsListItemName = (TextView) convertView.findViewById(R.id.txtClunName);
			holder.txtClubsListItemMemberNumb = (TextView) convertView.findViewById(R.id.tvMemberCount);
			holder.txtClubsListItemCommentNumb = (TextView) convertView.findViewById(R.id.tvTopicCount);
			holder.txtClubsListItemEvenNumb = (TextView) convertView.findViewById(R.id.tvEventCount);
			holder.defaultSelected = (ImageView) convertView.findViewById(R.id.club_default_select);
			holder.clubChecked = (CheckBox)convertView.findViewById(R.id.club_checked);
			holder.clubDescripiton = (LinearLayout) convertView.findViewById(R.id.club_desrition_right_part);
			convertView.setTag(holder);  
		}else{  
			holder = (RecomViewHolder) convertView.getTag();  
		}
		final Club club = (Club)clubs.get(position);
		// The box is restored from boxStates on every bind because a recycled view still shows the
		// previous row's check.
		holder.clubChecked.setChecked(boxStates.get(position));
		if (bundle.getString("from").equals(FROM_CLUB_PUBLISH)) {
			// Example: with haveEnterClub true, row 0 shows only the mark and rows 1 and up show
			// only the checkbox.
			if (haveEnterClub && position == 0) { // 进入的圈子是位于第一个位置的
				Log.i("position","进入的圈子-------------" + position);
				holder.defaultSelected.setVisibility(View.VISIBLE);
				holder.clubChecked.setVisibility(View.GONE);
			} else {
				Log.i("position",position + "-------------其他圈子");
				holder.defaultSelected.setVisibility(View.GONE);
				holder.clubChecked.setVisibility(View.VISIBLE);
			}
		} else if (bundle.getString("from").equals(FROM_MAIN_PUBLISH)) {
			// In this mode neither the default mark nor the description part is set, so they keep
			// the layout's or an earlier bind's visibility.
			holder.clubChecked.setVisibility(View.VISIBLE);
		} else {
			// Only the description part is hidden here; the checkbox keeps whatever visibility it
			// had.
			holder.clubDescripiton.setVisibility(View.GONE);
		}
		holder.txtClubsListItemName.setText(club.getName());
		if (club.getIcon() != null) {
			Log.d("Club-Icon", club.getIcon());
		} else {
			Log.d("Club-Icon", "图片为空");
		}
		// A null count shows "0"; otherwise the value is concatenated with "" to become text.
		holder.txtClubsListItemMemberNumb.setText(club.getMs() == null? "0" : club.getMs() + "");
		holder.txtClubsListItemCommentNumb.setText(club.getDiscussions() == null? "0" : club.getDiscussions() + "");
		holder.txtClubsListItemEvenNumb.setText(club.getEvents() == null? "0" : club.getEvents() + "");
		// The visibility tested here was set earlier in this call in club-publish mode, or carried
		// over from the layout or an earlier bind otherwise.
		if (holder.defaultSelected.getVisibility() == View.VISIBLE) {
			holder.defaultSelected.setImageResource(R.drawable.default_select);
		}
		// The icon is passed even when null; the null case above is only logged.
		imageLoader.setBackgroup(club.getIcon(), holder.imgClubsListItemIcon);

		return convertView;
	}

	public boolean getBoxStatu(int position) {
		// An entry holding null reads as false; a position past the end of boxStates throws from
		// the list.
		return (boxStates.get(position) != null? boxStates.get(position) : false);
	}

	public void setBoxStatu(int position, boolean chechBoxStatu) {
		// set only replaces an existing entry, so position must be below boxStates.size(), which
		// update keeps at least equal to the club count.
		boxStates.set(position, chechBoxStatu);
	}

	/**
	 * Cached in each row's tag; clubChecked is public so code holding the tag can reach the row's
	 * checkbox.
	 */
	public class RecomViewHolder {
		private ImageView imgClubsListItemIcon;
		private Button enter;
		private TextView txtClubsListItemName;
		private TextView txtClubsListItemMemberNumb,txtClubsListItemCommentNumb,txtClubsListItemEvenNumb;
		private ImageView defaultSelected;
		private LinearLayout clubDescripiton;
		public CheckBox clubChecked;
	}
}
