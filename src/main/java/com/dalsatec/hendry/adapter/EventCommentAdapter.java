/*
 * Shows one comment per list row, filling a recycled three-TextView row with the commenter's
 * nickname, the content and a time converted by ConvertTime. update swaps in a new array and
 * refreshes the list, and a null array gives an empty list.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.EntryCommentList;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.ConvertTime;

public class EventCommentAdapter extends BaseAdapter {
	private Context context;
	private EntryCommentList ec[];

	public EventCommentAdapter(Context context, EntryCommentList ec[]) {
		this.context = context;
		this.ec = ec;
	}

	public void update(EntryCommentList[] ec) {
		this.ec = ec;
		 notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tvName, tvCotent, tvDate;
	}

	@Override
	public int getCount() {

		return null == ec ? 0 : ec.length;
	}

	@Override
	public Object getItem(int position) {
		return null == ec ? null : ec[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// ec is non-null here because getCount returns 0 for a null array; the row's fields are
		// read before the view is prepared.
		Member member = ec[position].getMember();
		String content = ec[position].getContent();
		String date = ec[position].getCrtDate();
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.event_detail_comment_item, null);
			vh.tvName = (TextView) convertView
					.findViewById(R.id.tv_event_detail_comment_item_name);
			vh.tvCotent = (TextView) convertView
					.findViewById(R.id.tv_event_detail_comment_item_content);
			vh.tvDate = (TextView) convertView
					.findViewById(R.id.tv_event_detail_comment_item_date);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Each null field is skipped rather than cleared, so a recycled row keeps the previous
		// comment's text in that slot.
		if (null != member) {
			vh.tvName.setText(member.getNickName());
		}
		if (null != content) {
			vh.tvCotent.setText(content);
		}

		if (null != date) {
			ConvertTime ct = new ConvertTime(date);
			vh.tvDate.setText(ct.conTime());
		}
		return convertView;
	}

}
