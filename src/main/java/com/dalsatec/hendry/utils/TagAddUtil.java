/*
 * Fills reusable list-row views from an Entry: up to three coloured topic-tag labels, up to three
 * commenter avatars, and the content image area with its video and multi-picture markers. The tag
 * and avatar methods clear the passed LinearLayout before adding views, so calling them again on a
 * recycled row does not stack old views. The only state is the Context, which is used to create
 * views and read colour resources. Remote images are loaded through the ImageLoader the caller
 * passes in.
 */
package com.dalsatec.hendry.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Detail;
import com.dalsatec.hendry.entity.DisTag;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Tag;

import java.util.Random;

public class TagAddUtil {

	private Context context;

	public TagAddUtil(Context context) {
		this.context = context;
	}

	// 初始化标签
	public void initTopicTag(LinearLayout llTags, Entry et) {
		// Views are cleared before the null check, so an entry with no tags leaves the row empty
		// rather than showing the previous entry's tags.
		llTags.removeAllViews();
		if (et == null || et.getDisTags() == null) {
			return;
		}
		// 主题标签
		DisTag[] distag = et.getDisTags();
		int count;
		// At most three labels are shown; for example, five tags give three labels.
		if (distag.length > 3) {
			count = 3;
		} else {
			count = distag.length;
		}
		for (int i = 0; i < count; i++) {
			Tag tag = distag[i].getTag();
			// 标签为空 停止添加
			if (tag == null) {
				// Returns instead of skipping, so a null tag also drops every tag after it.
				return;
			}
			TextView tv = new TextView(context);
			// The height of 30, the margins and the padding are raw pixels, while the text size of
			// 10 is in sp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 30);
			// 设置间距
			params.setMargins(0, 0, 5, 0);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(5, 1, 5, 1);
			tv.setTextSize(10);
			tv.setLayoutParams(params);

			if (tag.getName() == null) {
				tv.setText("");
			} else {
				tv.setText(tag.getName());
			}
			// 初始化字体颜色
			initTvColor(tv);
			llTags.addView(tv);
		}
	}

	public void initTvColor(TextView tv) {
		// Each call picks one of three colour pairs at random, so the same tag can change colour
		// every time a row is rebound.
		int redom = new Random().nextInt(3);
		switch (redom) {
		case 0:
			// 绿色
			tv.setBackgroundColor(context.getResources().getColor(
					R.color.tag_two));
			tv.setTextColor(context.getResources().getColor(
					R.color.tag_txt_two));
			break;
		case 1:
			// 黄色
			tv.setBackgroundColor(context.getResources().getColor(
					R.color.tag_three));
			tv.setTextColor(context.getResources().getColor(
					R.color.tag_txt_three));
			break;
		case 2:// 紫色
			tv.setBackgroundColor(context.getResources().getColor(
					R.color.tag_four));
			tv.setTextColor(context.getResources().getColor(
					R.color.tag_txt_four));
			break;
		default:
			// 橙色
			tv.setBackgroundColor(context.getResources().getColor(
					R.color.tag_one));
			tv.setTextColor(context.getResources().getColor(
					R.color.tag_txt_one));
			break;
		}
	}

	// 初始化头像1--3
	public void intCommentHead(LinearLayout llHeadCount, Entry et,
			ImageLoader imageLoderHead) {
		llHeadCount.removeAllViews();
		if (et == null || et.getMembers() == null) {
			return;
		}
		// 评论的人
		Member[] head = et.getMembers();
		int count;
		if (head.length > 3) {
			count = 3;
		} else {
			count = head.length;
		}
		for (int i = 0; i < count; i++) {
			// A null member still uses one of the three slots; for example, [null, a, b, c] shows
			// only a and b.
			if (head[i] == null) {
				continue;
			}
			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(35,
					35);
			params.setMargins(5, 0, 5, 0);
			iv.setLayoutParams(params);

			String avater = head[i].getAvatar();
			// A null or empty avatar URL falls back to the bundled default user image.
			if (avater == null || avater.equals("")) {
				iv.setBackgroundResource(R.drawable.default_user);
			} else {
				imageLoderHead.setBackgroup(avater, iv);
			}
			llHeadCount.addView(iv);
		}
	}

	public void addDetail(ImageLoader imageLoder, Entry et,
			RelativeLayout rlImg, ImageView ivVideoTag, ImageView ivContent,
			TextView tvMuitl) {
		// When details are null, the method returns without changing rlImg's visibility; an empty
		// array hides it instead.
		if (et.getDetails() == null) {
			return;
		}

		Detail[] detail = et.getDetails();
		if (detail == null || detail.length == 0) {
			rlImg.setVisibility(View.GONE);
			return;
		} else {
			rlImg.setVisibility(View.VISIBLE);

			// Both markers are reset first because the views may still hold state from a previous
			// entry.
			ivVideoTag.setVisibility(View.GONE);
			tvMuitl.setVisibility(View.GONE);
			// 单张视频图片
			for (int i = 0; i < detail.length; i++) {
				String name = detail[i].getName();
				// Any thumbnail or video entry shows the video marker.
				if (name.equals("thumbnail") || name.equals("video")) {
					ivVideoTag.setVisibility(View.VISIBLE);
					tvMuitl.setVisibility(View.GONE);
					break;
				}
			}

			// 内容图片

			for (int i = 0; i < detail.length; i++) {
				String name = detail[i].getName();
				String value = null;
				// 如果是缩略图 或者图片 增加图片
				if (name.equals("thumbnail")) {
					value = detail[i].getValue();
				} else if (name.equals("pic")) {
					value = detail[i].getValue();
				} else {
					continue;
				}

				// 没有地址时使用默认图片
				if (value == null || value.equals("")) {
					ivContent.setBackgroundResource(R.drawable.event_model_pic);
				} else {
					imageLoder.setBackgroup(value, ivContent);
				}
				break;
			}

			// 多张图片
			int count = 0;
			// Counts pic entries that have a non-empty value; two such entries give count 2 and
			// show the multi-picture label, even if the video step hid it.
			for (int i = 0; i < detail.length; i++) {
				String name = detail[i].getName();
				if (name == null) {
					continue;
				}
				String value = null;
				if (name.equals("pic")) {
					value = detail[i].getValue();
					if (value == null || value.equals("")) {
						continue;
					}
					count++;
				}
			}
			if (count > 1) {
				tvMuitl.setVisibility(View.VISIBLE);
			} else {
				tvMuitl.setVisibility(View.GONE);
			}
		}
	}
}
