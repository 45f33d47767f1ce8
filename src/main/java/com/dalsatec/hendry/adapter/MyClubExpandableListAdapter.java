/*
 * Feeds an expandable list with two fixed group headers, and under each header the clubs from the
 * matching inner list of the list passed in. Header texts come from the local group list, while
 * the counts come from childGroups, so the two must line up by index. Child rows show a name, a
 * notice, an icon and three counters, and are recycled through holder tags. Icons load through
 * ImageLoader, and the default picture is used when the icon is null.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的台吧,适配器.
 * 
 */
public class MyClubExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<List<Club>> childGroups;
	private ImageLoader imageLoader;
	/**
	 * Fixed header texts at index 0 and 1, filled in by the constructor.
	 */
	private List<String> group = new ArrayList<String>();

	public MyClubExpandableListAdapter(Context context, List<List<Club>> clubList) {
		super();
		this.context = context;
		this.childGroups = clubList;
		imageLoader = new ImageLoader(context);
		imageLoader.setDisplay(0);
		group.add("推荐圈子");
		group.add("已加入的圈子");
	}
	
	public void update(){
		
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes straight into the inner lists, so a position out of range throws.
		return childGroups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only positions within a group and are not stable, which matches
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.club_list_item, null);
			// The avatar point is hidden once, when the row is inflated. This layout is only
			// inflated here, so recycled rows keep it hidden.
			convertView.findViewById(R.id.imgAvatarPoint).setVisibility(View.GONE);
			holder.imgClubsListItemIcon = (ImageView) convertView.findViewById(R.id.imgClubsListItemIcon);
			holder.txtClubsListItemName = (TextView) convertView.findViewById(R.id.txtClubsListItemName);
			holder.txtClubsListItemNotice = (TextView) convertView.findViewById(R.id.txtClubsListItemNotice);
			holder.txtClubsListItemMemberNumb = (TextView) convertView.findViewById(R.id.txtClubsListItemMemberNumb);
			holder.txtClubsListItemCommentNumb = (TextView) convertView.findViewById(R.id.txtClubsListItemCommentNumb);
			holder.txtClubsListItemEvenNumb = (TextView) convertView.findViewById(R.id.txtClubsListItemEvenNumb);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		Club club = childGroups.get(groupPosition).get(childPosition);
		holder.txtClubsListItemName.setText(club.getName());

		holder.txtClubsListItemNotice.setText(club.getNotice());
		if (club.getIcon() != null) {
			Log.d("Club-Icon", club.getIcon() + "");
		} else {
			Log.d("Club-Icon", "图片为空");
		}
		imageLoader.setBackgroup(club.getIcon(), holder.imgClubsListItemIcon);

		// A null counter shows "0"; any other value is turned into text by concatenation.
		holder.txtClubsListItemMemberNumb.setText(club.getMs() == null ? "0" : club.getMs() + "");
		holder.txtClubsListItemCommentNumb.setText(club.getDiscussions() == null ? "0" : club.getDiscussions() + "");
		holder.txtClubsListItemEvenNumb.setText(club.getEvents() == null ? "0" : club.getEvents() + "");
		// For a null icon the loader is still called above, and the default picture is then set as
		// the foreground image.
		if (club.getIcon() == null) {
			holder.imgClubsListItemIcon.setImageResource(R.drawable.default_user);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childGroups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return childGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// The count comes from the outer list, but getGroupView reads header text from the
		// two-entry group list. Passing more than two inner lists therefore makes getGroupView
		// throw for the third group.
		return childGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group shares id 0.
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder gHolder;
		if (convertView == null) {
			gHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.expandable_group_layout, null);
			gHolder.groupName=(TextView) convertView.findViewById(R.id.expandable_group_name);
			convertView.setTag(gHolder);
		}else {
			gHolder=(GroupViewHolder) convertView.getTag();
		}
		gHolder.groupName.setText(group.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false makes child rows non-selectable, so the list does not deliver
		// child-click events for them.
		return false;
	}

	class ChildViewHolder {
		private ImageView imgClubsListItemIcon;
		private TextView txtClubsListItemName, txtClubsListItemNotice, txtClubsListItemMemberNumb,
				txtClubsListItemCommentNumb, txtClubsListItemEvenNumb;
	}
	
	class GroupViewHolder{
		private TextView groupName;
	}
}
