/*
 * Fills a grid of date cells from two parallel arrays, a date string and a weekday label per cell,
 * and highlights one selected cell. The cell count comes from the public field i, not from the
 * arrays. setSelected moves the highlight and refreshes the grid.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;

public class VenueBookGridViewAdapter extends BaseAdapter
{
	private Context context;

	private int selected = 0;

	/**
	 * Cell count returned by getCount; it starts at 0, so the grid stays empty until a caller sets
	 * it, and it must not exceed the length of list or week.
	 */
	public int i = 0;
	/**
	 * These seven-slot arrays are replaced by whatever the constructor receives.
	 */
	String[] list = new String[7];
	String[] week = new String[7];

	public VenueBookGridViewAdapter(Context context, String[] list, String[] week)
	{
		this.context = context;
		this.list = list;
		this.week = week;
	}

	@Override
	public int getCount()
	{
		return i;
	}

	@Override
	public Object getItem(int position)
	{

		return null;
	}

	@Override
	public long getItemId(int position)
	{

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		Holder holder;

		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.venuebookgridview_item, null);

			holder = new Holder();
			holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			holder.txtDay = (TextView) convertView.findViewById(R.id.txtDay);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.linearLayout);
			convertView.setTag(holder);

		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		// Only the cell at selected gets btn_dateclick with white text; every other cell is reset
		// to btn_date with black text, which also clears an old highlight on a recycled view.
		if (position == selected)
		{
			holder.layout
					.setBackgroundResource(R.drawable.btn_dateclick);
			holder.txtDate.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.txtDay.setTextColor(context.getResources().getColor(
					R.color.white));

		}
		else
		{
			holder.layout.setBackgroundResource(R.drawable.btn_date);
			holder.txtDate.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.txtDay.setTextColor(context.getResources().getColor(
					R.color.black));
		}
		//判断不为null，如果为null，则不截取字符串
		if (list[position]!=null)
		{
		// Drops the first five characters, so a 10-character entry shows its last 5; a non-null
		// entry shorter than 5 characters makes substring throw.
		String s = list[position].substring(5, list[position].length());
		holder.txtDate.setText(s);
		}
		else
		{
			holder.txtDate.setText("");
		}
		if (week[position]!=null)
		{
		holder.txtDay.setText(week[position]);
		}
		else
		{
			holder.txtDay.setText("");
		}
		return convertView;

	}

	private class Holder
	{
		TextView txtDate;
		TextView txtDay;
		LinearLayout layout;

	}

	public int getSelected()
	{
		return selected;
	}

	/**
	 * Takes a zero-based cell position and rebinds the grid so the highlight moves.
	 */
	public void setSelected(int selected)
	{
		this.selected = selected;
		this.notifyDataSetChanged();
	}

}
