/*
 * Binds an array of EntryCommentList entries to list rows, each showing the poster's nickname,
 * content with expression tokens rendered by ExpressionUtil, a converted date, an optional
 * thumbnail and a nested block of replies. getView reuses a ViewHolder through the row's tag, then
 * calls initPic for the top-level thumbnail and initLevel, which inflates one reply row per
 * EntryComment and calls initLevelContent for that reply's thumbnail. One shared ImageLoader loads
 * every thumbnail, and tapping a thumbnail opens AlbumForGalleryActivity with a one-item "gallery"
 * array. Taps on the reply button and on reply rows go to the OnTopcLevelComment listener, which
 * may be null.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.EntryComment;
import com.dalsatec.hendry.entity.EntryCommentList;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.ui.AlbumForGalleryActivity;
import com.dalsatec.hendry.utils.ConvertTime;
import com.dalsatec.hendry.utils.ExpressionUtil;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.startIntent;

public class TopicCommentAdapter extends BaseAdapter
{
	/**
	 * Pattern handed to ExpressionUtil with every content string; it matches "f" followed by f000
	 * to f099 or f100 to f107, so "f012" and "f105" match but "f108" does not.
	 */
	public String zhengze = "f0[0-9]{2}|f10[0-7]";

	private Context context;

	/**
	 * Backing rows; getCount and getItem treat null as an empty list, and update replaces the
	 * whole array.
	 */
	private EntryCommentList[] ec;

	private OnTopcLevelComment listener;

	private ExpressionUtil expressionUtil;

	public TopicCommentAdapter(Context context, EntryCommentList[] ec,
			OnTopcLevelComment listener)
	{
		this.context = context;
		this.ec = ec;
		this.listener = listener;
		expressionUtil = new ExpressionUtil();
		// The loader shows event_detail_pic both before an image arrives and when a load fails.
		imageLoder = new ImageLoader(context);
		imageLoder.setFailBackgroup(R.drawable.event_detail_pic);
		imageLoder.setDefaultBackgroup(R.drawable.event_detail_pic);
	}

	public OnTopcLevelComment getListener()
	{
		return listener;
	}

	public void setListener(OnTopcLevelComment listener)
	{
		this.listener = listener;
	}

	/**
	 * notifyDataSetChanged makes the list rebind every visible row against the new array.
	 */
	public void update(EntryCommentList[] ec)
	{
		this.ec = ec;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return ec == null ? 0 : ec.length;
	}

	@Override
	public Object getItem(int position)
	{
		return ec == null ? null : ec[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Shared by initPic and initLevelContent for every thumbnail in every row.
	 */
	public ImageLoader imageLoder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;
		// ec is non-null here, because getCount returns 0 when it is null and the list then
		// requests no rows.
		Member member = ec[position].getMember();
		final String content = ec[position].getContent();
		String date = ec[position].getCrtDate();
		final EntryComment[] ecom = ec[position].getComments();
		String thub = ec[position].getThumbnail();
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.topic_detail_comment_item, null);
			vh.tvName = (TextView) convertView
					.findViewById(R.id.tv_topic_detail_comment_item_name);
			vh.tvCotent = (TextView) convertView
					.findViewById(R.id.tv_topic_detail_comment_item_content);
			vh.tvDate = (TextView) convertView
					.findViewById(R.id.tv_topic_detail_comment_item_date);
			vh.tvComment = (TextView) convertView
					.findViewById(R.id.tv_topic_detail_comment_item_comment);
			vh.llLevel = (LinearLayout) convertView
					.findViewById(R.id.ll_topic_detail_level_comment_item);
			vh.hs = (HorizontalScrollView) convertView
					.findViewById(R.id.hs_pic);
			vh.llPic = (LinearLayout) convertView.findViewById(R.id.ll_pic);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}

		// Cleared first because the text is added with append, and a recycled row would otherwise
		// keep the previous row's content.
		vh.tvCotent.setText("");
		if (content!=null)
		{
			vh.tvCotent.append(expressionUtil.getExpressionString(context,
					content, zhengze));
		}
		else
		{
			vh.tvCotent.setText("");
		}

		initPic(thub, vh);

		if (member!=null)
		{
		vh.tvName.setText(member.getNickName());
		}
		if (date!=null)
		{
		ConvertTime ct = new ConvertTime(date);
		vh.tvDate.setText(ct.conTime());
		}
		
		//移除ll上的所有view
		vh.llLevel.removeAllViews();
		// An empty or null reply array hides the block; otherwise initLevel refills the container
		// that was emptied just above.
		if (ecom == null||ecom.length==0)
		{
			vh.llLevel.setVisibility(View.GONE);
		}
		else
		{
			vh.llLevel.setVisibility(View.VISIBLE);
			initLevel(vh, ecom);
		}

		// A new listener is attached on every bind, so the captured position always matches the
		// row now shown; that position is what levelComment receives.
		vh.tvComment.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.levelComment(position);
				}
			}
		});

		return convertView;
	}

	/**通用的图片初始化方法
	 * @param thumb
	 * @param vh
	 */
	private void initPic(final String thumb, ViewHolder vh)
	{
		//初始化图片
		//如果图片为空，则将hs隐藏
		if (thumb == null||thumb.equals(""))
		{
			vh.hs.setVisibility(View.GONE);
		}
		else
		{
			// Only one thumbnail is shown; the strip is emptied before adding so a recycled row
			// ends up holding exactly one image.
			vh.hs.setVisibility(View.VISIBLE);
			//清空所有图片
			vh.llPic.removeAllViews();
			ImageView view = new ImageView(context);
			view.setScaleType(ScaleType.CENTER_CROP);
			// LayoutParams takes raw pixels here: a 45 by 45 view with 5 on each side, so each
			// thumbnail takes 55 in width.
			LayoutParams params1 = new LayoutParams(45, 45);
			params1.setMargins(5, 0, 5, 0);
			view.setLayoutParams(params1);
			imageLoder.setBackgroup(thumb, view);
			vh.llPic.addView(view);

			// The gallery screen receives an array, so the single thumbnail is wrapped in a
			// one-element array under the key "gallery".
			final String[] s =
			{ thumb };
			view.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					bundle.putStringArray("gallery", s);
					new startIntent(context, AlbumForGalleryActivity.class,
							bundle);
				}
			});
		}
	}

	/**
	 * Inflates one reply row per EntryComment and adds it before filling it in; callers must empty
	 * llLevel first, as getView does, or rows pile up.
	 */
	private void initLevel(ViewHolder vh, final EntryComment[] ecom)
	{
		for (int i = 0; i < ecom.length; i++)
		{
			// Copy of i, because the click listener below can only capture effectively final
			// locals.
			final int x =i;
			View view = LayoutInflater.from(context).inflate(
					R.layout.topic_detail_level_comment_item, null);
			vh.llLevel.addView(view);
			TextView tvName = (TextView) view
					.findViewById(R.id.tv_topic_detail_level_comment_item_name);
			TextView tvContent = (TextView) view
					.findViewById(R.id.tv_topic_detail_level_comment_item_content);
			if (ecom[i].getMember() != null)
			{
				tvName.setText(ecom[i].getMember().getNickName());
			}
			HorizontalScrollView hs = (HorizontalScrollView) view
					.findViewById(R.id.hs_level_pic);
			LinearLayout llPic = (LinearLayout) view
					.findViewById(R.id.ll_level_pic);
			
			tvContent.setText("");
			if (ecom[i].getContent()!=null)
			{
				tvContent.append(expressionUtil.getExpressionString(context,
						ecom[i].getContent(), zhengze));
			}
			else
			{
				tvContent.setText("");
			}
			 view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					// Tapping a reply row reports that reply's member; nothing happens if the
					// member or the listener is null.
					if (ecom[x].getMember()!=null&&listener!=null)
					{
						listener.levelToMember(ecom[x].getMember());
					}
				}
			});
			initLevelContent(ecom[i].getThumbnail(),hs,llPic);
		}
	}

	/**
	 * Same thumbnail logic as initPic, but it works on the views passed in, so each reply row
	 * fills its own strip.
	 */
	private void initLevelContent(final String content,
			HorizontalScrollView hs, LinearLayout llPic)
	{
		//初始化图片
		//如果图片为空，则将hs隐藏
		if (content == null||content.equals(""))
		{
			hs.setVisibility(View.GONE);
		}
		else
		{
			hs.setVisibility(View.VISIBLE);
			//清空所有图片
			llPic.removeAllViews();
			ImageView view = new ImageView(context);
			view.setScaleType(ScaleType.CENTER_CROP);
			LayoutParams params1 = new LayoutParams(45, 45);
			params1.setMargins(5, 0, 5, 0);
			view.setLayoutParams(params1);
			imageLoder.setBackgroup(content, view);
			llPic.addView(view);

			final String[] s =
			{ content };
			view.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					bundle.putStringArray("gallery", s);
					new startIntent(context, AlbumForGalleryActivity.class,
							bundle);
				}
			});
		}
	}

	class ViewHolder
	{
		TextView tvName;
		TextView tvCotent;
		TextView tvDate;
		TextView tvComment;
		LinearLayout llLevel;
		HorizontalScrollView hs;
		LinearLayout llPic;
	}

	public interface OnTopcLevelComment
	{
		public void levelComment(int position);

		public void levelToMember(Member member);
	}

}
