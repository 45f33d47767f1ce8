/*
 * Shows an array of Games as list rows, each with a poster, title, start time, address, head
 * count, a status corner label and join/detail buttons. The constructor loads the row format
 * strings once and sets up an ImageLoader with placeholder drawables. getView builds rows with the
 * ViewHolder pattern: it inflates and caches child views only when no recycled row is given. On
 * every bind it resets the join button's state, because a recycled row may still show the disabled
 * look of an earlier game. Clicks on either button go to one OnListItemClickListener, which gets
 * the row, the list, the position and the clicked button's id.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.OnListItemClickListener;

public class AllGamesAdapter extends BaseAdapter {

	private Context context;
	private Games[] games;
	private OnListItemClickListener callback;
	private ImageLoader imageLoader;
	private String strTime;
	private String strCount;
	private String strAddr;
	private LayoutInflater inflater;

	public AllGamesAdapter(final Context context, final Games[] games, final OnListItemClickListener callback) {
		this.games = games;
		this.context = context;
		this.callback = callback;
		// Games without a poster, and posters that fail to load, both show games_default.
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultBackgroup(R.drawable.games_default);
		imageLoader.setFailBackgroup(R.drawable.games_default);
		// The three format strings are read once here instead of in every getView call; each has a
		// single placeholder filled by String.format.
		strTime = this.context.getResources().getString(R.string.games_item_time);
		strCount = this.context.getResources().getString(R.string.games_item_count);
		strAddr = this.context.getResources().getString(R.string.games_item_addr);
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swaps the backing array and redraws the list; passing null empties it, since getCount then
	 * returns 0.
	 */
	public void refresh(final Games[] games) {
		this.games = games;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.games == null ? 0 : this.games.length;
	}

	@Override
	public Object getItem(final int position) {

		return this.games == null ? null : this.games[position];
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		ViewHolder vh = null;
		View view = null;

		// getCount returns 0 for a null array, so getView is only reached when games is set; the
		// element itself may still be null, which the check below handles.
		final Games game = this.games[position];

		if (convertView == null) {

			vh = new ViewHolder();
			view = this.inflater.inflate(R.layout.games_fragment_item, parent, false);
			vh.games_item_tv_title = (TextView) view.findViewById(R.id.games_item_tv_title);
			vh.games_item_iv_poster = (ImageView) view.findViewById(R.id.games_item_iv_poster);
			vh.games_item_tv_time = (TextView) view.findViewById(R.id.games_item_tv_time);
			vh.games_item_tv_addr = (TextView) view.findViewById(R.id.games_item_tv_addr);
			vh.games_item_tv_count = (TextView) view.findViewById(R.id.games_item_tv_count);
			vh.games_item_tv_corner = (TextView) view.findViewById(R.id.games_item_tv_corner);
			vh.games_item_btn_proc = (Button) view.findViewById(R.id.games_item_btn_proc);
			vh.games_item_btn_join = (Button) view.findViewById(R.id.games_item_btn_join);
			vh.games_item_btn_detail = (Button) view.findViewById(R.id.games_item_btn_detail);
			// The join and detail buttons are made visible only when a row is first inflated;
			// reused rows keep that state.
			vh.games_item_btn_join.setVisibility(View.VISIBLE);
			vh.games_item_btn_detail.setVisibility(View.VISIBLE);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}
		// Final copies are needed so the anonymous click listeners below can capture the current
		// row, list and position.
		final int pos = position;
		final View widget = parent;
		final View item = view;
		if(null!=game){
			// A recycled row may carry a join button disabled by an earlier game, so it is
			// re-enabled before the checks below run.
			vh.games_item_btn_join.setEnabled(true);
		    if(!game.getSignable()){
				vh.games_item_btn_join.setBackgroundResource(R.drawable.end);
			}else{
				vh.games_item_btn_join.setBackgroundResource(R.drawable.btn_games_item_join);
			}
			//标      题
			vh.games_item_tv_title.setText(game.getGameTitle() == null ? "" : game.getGameTitle() + game.getTitle());
			//缩略图
			this.imageLoader.setBackgroup(game.getThumbnail(), vh.games_item_iv_poster);
			//开始时间
			vh.games_item_tv_time.setText(game.getStartDate() == null ? "" : String.format(this.strTime, game.getStartDate()));
			//地        点
			vh.games_item_tv_addr.setText(game.getAddress() == null ? "" : String.format(this.strAddr, game.getAddress()));
			//人       数
			vh.games_item_tv_count.setText(game.getLimit() == null ? "0" : String.format(this.strCount, "" + game.getLimit()));
			//活动状态
			String status=game.getStatus();
			// Status "0" and "2" use the same end-style corner drawable but different text; "2"
			// also disables joining and overrides the signable background chosen above.
			if("0".equals(status)){
				vh.games_item_tv_corner.setBackgroundResource(R.drawable.games_item_corner_end);
				vh.games_item_tv_corner.setText(context.getResources().getString(R.string.game_not_start));
			}else if("1".equals(status)){
				vh.games_item_tv_corner.setBackgroundResource(R.drawable.games_item_corner_playing);
				vh.games_item_tv_corner.setText(context.getResources().getString(R.string.games_item_playing));
			}else if("2".equals(status)){
				vh.games_item_tv_corner.setBackgroundResource(R.drawable.games_item_corner_end);
				vh.games_item_tv_corner.setText(context.getResources().getString(R.string.game_end));
				vh.games_item_btn_join.setEnabled(false);
				vh.games_item_btn_join.setBackgroundResource(R.drawable.btn_game_item_nojoin);
			}
			String gameLevel = game.getLevel();
			// Level "3" disables joining whatever the status is; for example a signable game with
			// status "1" and level "3" still shows btn_game_item_nojoin.
			if("3".equals(gameLevel)){
				vh.games_item_btn_join.setEnabled(false);
				vh.games_item_btn_join.setBackgroundResource(R.drawable.btn_game_item_nojoin);
			}
		}
		// Listeners are reset on every bind, so a recycled row reports its new position and not
		// the one it was first built for.
		vh.games_item_btn_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Passing v.getId() lets the one callback tell a join click from a detail click.
				AllGamesAdapter.this.callback.onListItemClick(item, widget, pos, v.getId());
			}
		});
		vh.games_item_btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AllGamesAdapter.this.callback.onListItemClick(item, widget, pos, v.getId());
			}
		});

		return view;
	}

	static class ViewHolder {
		TextView games_item_tv_title;
		ImageView games_item_iv_poster;
		TextView games_item_tv_time;
		TextView games_item_tv_addr;
		TextView games_item_tv_count;
		TextView games_item_tv_corner;
		Button games_item_btn_proc;
		Button games_item_btn_join;
		Button games_item_btn_detail;
	}

	/**
	 * Frees the loader's in-memory image cache; the null check makes this harmless if called at
	 * any time.
	 */
	public void clearCache() {
		if (null != this.imageLoader) {
			this.imageLoader.clearMemory();
		}
	}
}
