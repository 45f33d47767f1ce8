/*
 * Lists games grouped by date. Each outer list element becomes one row whose header shows the play
 * time of its first game. The row's body gets one event_gaming_item view per game, showing home
 * team, guest team and the two halves of the score. A fresh row view is inflated on every getView
 * call, so convertView is never reused, and upDate swaps in new groups.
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
import com.dalsatec.hendry.entity.GamePlay;
import com.dalsatec.hendry.utils.Utils;

import java.util.List;

public class EventGamingListViewAdapter extends BaseAdapter {
	private List<List<GamePlay>> list;
	private Context context;

	public EventGamingListViewAdapter(List<List<GamePlay>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void upDate(List<List<GamePlay>> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {		
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.eventgaming_listview_item, null);
		TextView txtTitle = (TextView) view.findViewById(R.id.txtDateTime);
		//改变时间的显示样式
		String[] strings =Utils.printYYMMDD(list.get(position).get(0).getPlayTime());
		txtTitle.setText(strings[1]+"月"+strings[2]+"日  "+strings[3]);
		LinearLayout lleventname = (LinearLayout) view
				.findViewById(R.id.lleventname);
		lleventname.removeAllViews();
		LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Adds 10 pixels above each game view so stacked games are spaced apart.
		searchParams.topMargin=10;
		for (int i = 0; i < list.get(position).size(); i++) {
			View view1 =LayoutInflater.from(context).inflate(R.layout.event_gaming_item, null);

			TextView txtNameOne = (TextView) view1
					.findViewById(R.id.txtNameOne);
			txtNameOne.setText(list.get(position).get(i).getHomeTeam());
			TextView txtNameTwo = (TextView) view1
					.findViewById(R.id.txtNameTwo);
			txtNameTwo.setText(list.get(position).get(i).getGuestTeam());
			
			
			String string[]=getScore(list.get(position).get(i).getScore());
			TextView playsl1 = (TextView) view1
					.findViewById(R.id.playsl1);
			playsl1.setText(string[0]);
			TextView playsl2 = (TextView) view1
					.findViewById(R.id.playsl2);
			playsl2.setText(string[1]);
			
			
            lleventname.addView(view1, searchParams);
		}
		
	
		return view;
	}

	/**
	 * A null or blank score gives 0 and 0; otherwise the text is split on '-', so "3-1" gives 3
	 * and 1.
	 */
	private String[] getScore(String score) {
		String []string= new String[2];
		if(score==null||score.trim().equals("")){
		
			string[0]="0";
			string[1]="0";
		}else{
			 string = score.split("-");
		}
		return string;
	}

}
