/*
 * Lists Game entries with a name, a start date, an end date and a look that depends on status.
 * Status 1 shows the live image and area, and a tap on that area opens LiveActivity. Status 0, any
 * other value and null all hide them, and each case uses its own title background. Dates go
 * through Utils.printYYMMDD and are shown as month and day text.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Game;
import com.dalsatec.hendry.ui.LiveActivity;
import com.dalsatec.hendry.utils.Utils;
import com.dalsatec.hendry.utils.startIntent;

public class MainEventListViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Row data, set only by the constructor. Null gives zero rows.
	 */
	private Game[] games;

	public MainEventListViewAdapter(Context context, Game[] games) {
		super();
		this.context = context;
		this.games = games;
	}

	@Override
	public int getCount() {
		return games == null ? 0 : games.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.event_listview_item, null);
			holder.txtEndDate = (TextView) convertView.findViewById(R.id.txtEndDate);
			holder.txtStartDate = (TextView) convertView.findViewById(R.id.txtStartDate);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.txtTitle.setText(games[position].getName());
		// getStatus returns a boxed value, so it is checked for null before the comparison with 0
		// or 1 unboxes it. Without that check, a null status would throw here.
		if (games[position].getStatus() != null && games[position].getStatus() == 0) {
			holder.txtTitle.setBackgroundResource(R.drawable.bg_xk3);
			holder.img.setVisibility(View.GONE);
			holder.rl.setVisibility(View.GONE);
		} else if (games[position].getStatus() != null && games[position].getStatus()==1){
			holder.txtTitle.setBackgroundResource(R.drawable.bg_xk2);
			holder.img.setVisibility(View.VISIBLE);
			holder.rl.setVisibility(View.VISIBLE);
			// The click listener is attached only in the status-1 branch, and it is attached again
			// each time the row is bound.
			holder.rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new startIntent(context, LiveActivity.class);
				}
			});
		} else {
			holder.txtTitle.setBackgroundResource(R.drawable.bg_xk1);
			holder.img.setVisibility(View.GONE);
			holder.rl.setVisibility(View.GONE);
		}
		// Elements 1 and 2 of the returned array are joined with the 月 and 日 markers. The array
		// must therefore hold at least three elements.
		String strStartDate [] = Utils.printYYMMDD(games[position].getStartDate());
		holder.txtStartDate.setText(strStartDate[1]+"月"+strStartDate[2]+"日");
		String strEndDate [] = Utils.printYYMMDD(games[position].getEndDate());
		holder.txtEndDate.setText(strEndDate[1]+"月"+strEndDate[2]+"日");
		return convertView;
	}

	private class Holder {
		private TextView txtTitle, txtStartDate, txtEndDate;
		private ImageView img;
		private RelativeLayout rl;
	}
	
}
