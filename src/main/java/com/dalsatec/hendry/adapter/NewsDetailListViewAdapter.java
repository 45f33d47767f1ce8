/*
 * Lists Comment entries with the author's avatar, nickname, text and a converted creation time.
 * upDate swaps the array and redraws, and a null array counts as empty. One ImageLoader is created
 * per adapter, with default_user as both its default and its failure image. Rows are reused
 * through a ViewHolder kept in the view tag.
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
import com.dalsatec.hendry.entity.Comment;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.ConvertTime;
import com.dalsatec.hendry.utils.ImageLoader;

/**
 * 新闻详情下的评论列表：头像、昵称、内容、时间
 */
public class NewsDetailListViewAdapter extends BaseAdapter {
	private Context context;
	private Comment[] comments;
	private ImageLoader imageLoader;

	public NewsDetailListViewAdapter(Context context, Comment[] comments) {
		this.context = context;
		this.comments = comments;
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultBackgroup(R.drawable.default_user);
		imageLoader.setFailBackgroup(R.drawable.default_user);
	}

	public void upDate(Comment[] comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.length;
	}

	@Override
	public Object getItem(int position) {
		return comments == null ? null : comments[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView imgMember;
		TextView txtName, txtContent, txtDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.news_item, null);
			vh = new ViewHolder();
			vh.imgMember = (ImageView) convertView.findViewById(R.id.imgMember);
			vh.txtName = (TextView) convertView.findViewById(R.id.txtName);
			vh.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
			vh.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Comment comment = comments[position];
		Member member = comment.getMember();
		// A comment with no Member shows an empty name and the default_user background instead of
		// loading an avatar. Both branches reset the name and image so a reused row does not keep
		// the previous author.
		if (member != null) {
			vh.txtName.setText(member.getNickName());
			imageLoader.setBackgroup(member.getAvatar(), vh.imgMember);
		} else {
			vh.txtName.setText("");
			vh.imgMember.setBackgroundResource(R.drawable.default_user);
		}
		vh.txtContent.setText(comment.getContent() == null ? "" : comment.getContent());
		// The time text is whatever ConvertTime.conTime gives for the comment's creation date.
		vh.txtDate.setText(new ConvertTime(comment.getCrtDate()).conTime());
		return convertView;
	}
}
