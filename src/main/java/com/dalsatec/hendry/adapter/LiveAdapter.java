/*
 * Shows one row per Match with both players' names and avatars, two sp values, the board text and
 * a score line. The score line puts one shared total between the two scores. That total is held
 * once for the whole adapter and is replaced together with the matches through update, which
 * redraws the list.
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
import com.dalsatec.hendry.entity.Match;
import com.dalsatec.hendry.utils.ImageLoader;

public class LiveAdapter  extends BaseAdapter{
	private Context context;
	private Match[] match;
	/**
	 * Shared by every row. For example, score1 3, total "9" and score2 2 render as "3(9)2".
	 */
	private String total;
	public ImageLoader imageLoader;
	public LiveAdapter(Context context, Match[] match,String total) {
		super();
		this.context = context;
		this.match = match;
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultBackgroup(R.drawable.default_user);
		imageLoader.setFailBackgroup(R.drawable.default_user);
		this.total = total;
	}
	public void update(Match[] matchSel,String total){
		this.match = matchSel;
		this.total = total;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null array and an empty array both give zero rows.
		return match == null || match.length == 0 ? 0 : match.length;
	}

	@Override
	public Object getItem(int position) {
		return match == null ? null : match[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null entry is allowed here; initLayout blanks the row's texts for it.
		Match mm = match[position];
		Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.live_lv_item, null);
			holder = new Holder();
			holder.ivUser1 = (ImageView) convertView.findViewById(R.id.imgUser1);
			holder.ivUser2 = (ImageView) convertView.findViewById(R.id.imgUser2);
			holder.txtUser1 = (TextView) convertView.findViewById(R.id.txtUser1);
			holder.txtUser2 = (TextView) convertView.findViewById(R.id.txtUser2);
			holder.txtBf1 = (TextView) convertView.findViewById(R.id.txtBf1);
			holder.txtBf2 = (TextView) convertView.findViewById(R.id.txtBf2);
			holder.txtLs = (TextView) convertView.findViewById(R.id.txtLs);
			holder.txtJs = (TextView) convertView.findViewById(R.id.txtJs);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		initLayout(holder, mm);
		return convertView;
	}
	
	
	/**
	 * Avatars are requested only for non-null, non-empty URLs. The loader's default and failure
	 * images are the default user drawable set in the constructor.
	 */
	private void initLayout(Holder holder,Match match){
		if(match != null){
			holder.txtUser1.setText(match.getPlayer1());
			holder.txtUser2.setText(match.getPlayer2());
			holder.txtBf1.setText(match.getSp1());
			holder.txtBf2.setText(match.getSp2());
			holder.txtLs.setText(match.getBoard());
			holder.txtJs.setText(match.getScore1()+"("+total+")"+match.getScore2());
			if(match.getAvatar1() != null && !match.getAvatar1().equals("")){
				imageLoader.setBackgroup(
						match.getAvatar1(),holder.ivUser1);
			}
			if(match.getAvatar2() != null && !match.getAvatar2().equals("")){
				imageLoader.setBackgroup(
						match.getAvatar2(),holder.ivUser2);
			}
		}else{
			// Clears every text view, so a recycled row shows nothing from the match it showed
			// before.
			holder.txtUser1.setText("");
			holder.txtUser2.setText("");
			holder.txtBf1.setText("");
			holder.txtBf2.setText("");
			holder.txtLs.setText("");
			holder.txtJs.setText("");
		}
	}
	
	private class Holder {
		private TextView txtUser1,txtUser2,txtBf1,txtBf2,txtLs,txtJs;
		private ImageView ivUser1,ivUser2;
	}
	
}
