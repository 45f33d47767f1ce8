/*
 * Shows a ranked list of event results, one row per entry, in the order the list is given. The
 * constructor sets up an image loader for player avatars, and update swaps in a new list and asks
 * the list view to redraw. getView fills each row: ranks 1 to 3 get medal backgrounds, and every
 * other rank shows its number. The row whose member id matches the signed-in member from
 * MainApplication is highlighted. Because row views are reused, getView resets every field it
 * touches so nothing carries over from an earlier row.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.EventResultEntry;
import com.dalsatec.hendry.utils.ImageLoader;

import java.util.List;

public class EventResultRankingAdapter extends BaseAdapter {
	private Context context;
	private List<EventResultEntry> result;
	private ImageLoader imageLoader;

	/**
	 * The same avatar drawable is passed to both the default and the fail setting, so players
	 * without a picture look the same as players whose picture failed to load.
	 */
	public EventResultRankingAdapter(Context context, List<EventResultEntry> result) {
		this.context = context;
		this.result = result;
		imageLoader = new ImageLoader(context);
		imageLoader.setDisplay(0);
		imageLoader.setDefaultBackgroup(R.drawable.game_schedule_avatar_default);
		imageLoader.setFailBackgroup(R.drawable.game_schedule_avatar_default);
	}

	public void update(List<EventResultEntry> result) {
		this.result = result;
		notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows until update supplies
		// data.
		return result == null ? 0 : result.size();
	}

	@Override
	public Object getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.event_result_list_item, parent, false);
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.event_result_item_layout);
			holder.rankingImg = (TextView) convertView.findViewById(R.id.ranking_img);
			holder.playerHead = (ImageView) convertView.findViewById(R.id.player_head_img);
			holder.playerName = (TextView) convertView.findViewById(R.id.player_name);
			holder.playerNick = (TextView) convertView.findViewById(R.id.player_nickname);
			holder.nameColors = holder.playerName.getTextColors();
			holder.nickColors = holder.playerNick.getTextColors();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// This reads the list directly rather than through getItem, so it relies on getCount
		// having returned a size that fits this list.
		EventResultEntry resultEntry = this.result.get(position);
		// For ranks 1, 2 and 3 the text is cleared, because a reused view may still hold a number.
		// For example, a view last used for rank 5 still shows "5" until it is cleared here.
		if(resultEntry.getRanking()==1){
			holder.rankingImg.setText("");
			holder.rankingImg.setBackgroundResource(R.drawable.event_result_champion);
		}else if(resultEntry.getRanking()==2){
			holder.rankingImg.setText("");
			holder.rankingImg.setBackgroundResource(R.drawable.event_result_second);
		}else if(resultEntry.getRanking()==3){
			holder.rankingImg.setText("");
			holder.rankingImg.setBackgroundResource(R.drawable.event_result_third);
		}else{
			holder.rankingImg.setText(""+resultEntry.getRanking());
			holder.rankingImg.setBackgroundResource(R.drawable.event_result_ranking_bg);
		}
		imageLoader.setBackgroup(resultEntry.getImg(), holder.playerHead);
		holder.playerName.setText(resultEntry.getName());
		holder.playerNick.setText(resultEntry.getOname());
		Log.i("member",resultEntry.getMemberId()+"----"+MainApplication.getInstance().getMember().getMemberId());
		
		// If the entry has no member id, entryMemberId.equals throws. The catch then gives the row
		// the background used for other members.
		Long entryMemberId = resultEntry.getMemberId();
		Long myMemberId = MainApplication.getInstance().getMember().getMemberId();
		// The layout's own colours were saved when the view was inflated and are put back first.
		// This matters when the view last showed the member's own row: without the reset, that
		// row's white text would stay on another player's row.
		holder.playerName.setTextColor(holder.nameColors);
		holder.playerNick.setTextColor(holder.nickColors);
		try {
			if(entryMemberId.equals(myMemberId)){
				holder.itemLayout.setBackgroundResource(R.drawable.event_result_ranking_mine);
				holder.playerName.setTextColor(Color.WHITE);
				holder.playerNick.setTextColor(Color.WHITE);
			}else{
				holder.itemLayout.setBackgroundResource(R.drawable.event_result_ranking_other);
			}
		} catch (Exception e) {
			holder.itemLayout.setBackgroundResource(R.drawable.event_result_ranking_other);
		}
		
		return convertView;
	}
	/**
	 * Keeps the row's child views and its original text colours on the row view through its tag,
	 * so reused rows skip findViewById and can have their colours reset.
	 */
	class ViewHolder{
		private LinearLayout itemLayout;
		private TextView rankingImg;
		private ImageView playerHead;
		private TextView playerName;
		private TextView playerNick;
		private ColorStateList nameColors;
		private ColorStateList nickColors;
	}
	/**
	 * Frees the loader's in-memory images. The null check keeps this a no-op if the loader was
	 * never made.
	 */
	public void clearCache(){
		if(imageLoader!=null){
			imageLoader.clearMemory();
		}
	}
}
