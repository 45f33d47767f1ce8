/*
 * Shows tags as colored labels and lets the user pick up to three by tapping. Selection is kept in
 * two maps keyed by list position: tagSelect holds the chosen Tag objects, and tagMap holds a
 * true/false flag that getView rebuilds from tagSelect each time a row binds. initTvColor paints
 * selected labels with palette 3 and unselected ones with a palette drawn at random from 0 to 2.
 * That random palette is drawn again on every bind and every deselect.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Tag;

import java.util.HashMap;
import java.util.Random;

public class TopicTagAdapter extends BaseAdapter
{

	private Context context;

	private Tag[] tag;

	/**
	 * Chosen tags keyed by position, public so callers can read the selection; its size enforces
	 * the limit of three.
	 */
	public HashMap<Integer, Tag> tagSelect = new HashMap<Integer, Tag>();

	/**
	 * Per-position selected flag read by the click handler; getView writes it for a position
	 * before that position's listener exists.
	 */
	public HashMap<Integer, Boolean> tagMap = new HashMap<Integer, Boolean>();

	public TopicTagAdapter(Context context, Tag[] tag)
	{
		this.context = context;
		this.tag = tag;
	}

	public void update(Tag[] tag)
	{
		this.tag = tag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return tag == null ? 0 : tag.length;
	}

	@Override
	public Object getItem(int position)
	{
		return tag == null ? null : tag[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;
		//初始化选中状态
		tagMap.put(position, tagSelect.containsKey(position));
		String name = tag[position].getName();
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.topic_tag_item, null);
			vh.tvName = (TextView) convertView
					.findViewById(R.id.topic_tag_name);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		if (name!=null)
		{
			vh.tvName.setText(name);
		}
		else
		{
			vh.tvName.setText("");
		}
		if (tagSelect.containsKey(position))
		{
			initTvColor(3, vh.tvName);
		}
		else
		{
			int redom = new Random().nextInt(3);
			initTvColor(redom, vh.tvName);
		}
		
		final TextView tv = vh.tvName;
		vh.tvName.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The unboxing is safe because getView put an entry for this position before
				// attaching the listener.
				if (tagMap.get(position))
				{
					tagMap.put(position, false);
					tagSelect.remove(position);
					int redom = new Random().nextInt(3);
					initTvColor(redom, tv);
				}
				else
				{
					// With three tags already chosen, tapping a fourth only shows a toast and
					// leaves both maps and the colors unchanged.
					if (tagSelect.size() >= 3)
					{
						Toast.makeText(context, "标签最多只能选择3个", Toast.LENGTH_SHORT).show();
					}
					else
					{
						tagMap.put(position, true);
						tagSelect.put(position, tag[position]);
						initTvColor(3, tv);
					}
				}
			}
		});
		return convertView;
	}

	//初始化背景颜色
	private void initTvColor(int redom, TextView tv)
	{
		// Values 0 to 2 are the random unselected palettes and 3 is the selected one; any other
		// value leaves the colors unchanged.
		switch (redom)
		{
		case 0:
			tv.setBackgroundColor(context.getResources().getColor(R.color.tag_two));
			tv.setTextColor(context.getResources().getColor(R.color.tag_txt_two));
			break;
		case 1:
			tv.setBackgroundColor(context.getResources().getColor(R.color.tag_three));
			tv.setTextColor(context.getResources().getColor(R.color.tag_txt_three));
			break;
		case 2:
			tv.setBackgroundColor(context.getResources().getColor(R.color.tag_four));
			tv.setTextColor(context.getResources().getColor(R.color.tag_txt_four));
			break;
		case 3:
			tv.setBackgroundColor(context.getResources().getColor(R.color.tag_one));
			tv.setTextColor(context.getResources().getColor(R.color.tag_txt_one));
			break;
		default:

			break;
		}
	}

	class ViewHolder
	{
		TextView tvName;
	}

}
