/*
 * Lists game history entries, one row per element of a Games array, each with a title, date range,
 * address and status corner. Each row has two buttons that report clicks to the
 * OnListItemClickListener given at construction, passing the button's view id so the listener can
 * tell them apart. The buttons' listeners are attached only once, when a row view is first
 * inflated. They read the row's current position from the Holder tag at click time, so reused
 * views report the row they are showing now.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.utils.OnListItemClickListener;

public class GameHistoryAdapter extends BaseAdapter {

	private Context context;
	private Games[] games;
	private LayoutInflater inflater;

	private OnListItemClickListener callBack;

	public GameHistoryAdapter(Context context, Games[] games, OnListItemClickListener callBack) {
		this.context = context;
		this.games = games;
		this.callBack = callBack;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void refresh(Games[] games) {
		this.games = games;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array counts as empty. refresh can pass null to clear the list.
		return this.games == null ? 0 : this.games.length;
	}

	@Override
	public Object getItem(int position) {
		return this.games == null ? null : this.games[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder;
		// The element may be null. In that case the row view is returned without being filled.
		final Games game = this.games[position];

		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.history_item_layout, parent, false);
			holder.history_item_tv_title = (TextView) convertView.findViewById(R.id.history_item_tv_title);
			holder.history_item_tv_time = (TextView) convertView.findViewById(R.id.history_item_tv_time);
			holder.history_item_tv_loc = (TextView) convertView.findViewById(R.id.history_item_tv_loc);
			holder.history_item_tv_corner = (TextView) convertView.findViewById(R.id.history_item_tv_corner);
			holder.history_item_btn_score = (Button) convertView.findViewById(R.id.history_item_btn_score);

			// pos is never read by the listeners. They take the position from the tag instead,
			// because this listener outlives the first row it was built for.
			final int pos = position;
			final View item = convertView;
			holder.history_item_btn_score.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callBack.onListItemClick(item, parent, ((Holder) item.getTag()).position, v.getId());
				}
			});
			holder.history_item_btn_table = (Button) convertView.findViewById(R.id.history_item_btn_table);
			holder.history_item_btn_table.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callBack.onListItemClick(item, parent, ((Holder) item.getTag()).position, v.getId());
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Set on every bind, not only on inflation, because the click listeners above read this
		// field to find the row a reused view now shows.
		holder.position = position;

		if (game != null) {
			// When the game title is null the whole title is blank, even if getTitle has a value.
			// Otherwise the two strings are joined with no separator, so "Cup" and "Final" show as
			// "CupFinal".
			holder.history_item_tv_title.setText(game.getGameTitle() == null ? "" : game.getGameTitle() + game.getTitle());
			holder.history_item_tv_time.setText(game.getStartDate() + "-" + game.getEndDate());
			holder.history_item_tv_loc.setText(game.getAddress() == null ? "" : game.getAddress());
			
			String status = game.getStatus();
			// Status "0" and "2" share the ended corner drawable but use different text. Any other
			// status leaves the corner as it was last set on this reused view.
			if ("0".equals(status)) {
				holder.history_item_tv_corner.setBackgroundResource(R.drawable.games_item_corner_end);
				holder.history_item_tv_corner.setText(context.getResources().getString(R.string.game_not_start));
			} else if ("1".equals(status)) {
				holder.history_item_tv_corner.setBackgroundResource(R.drawable.games_item_corner_playing);
				holder.history_item_tv_corner.setText(context.getResources().getString(R.string.games_item_playing));
			} else if ("2".equals(status)) {
				holder.history_item_tv_corner.setBackgroundResource(R.drawable.games_item_corner_end);
				holder.history_item_tv_corner.setText(context.getResources().getString(R.string.game_end));
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's views and the position of the row it currently shows. The click listeners
	 * created in getView read that position.
	 */
	static class Holder {
		TextView history_item_tv_title;
		TextView history_item_tv_time;
		TextView history_item_tv_corner;
		TextView history_item_tv_loc;
		Button history_item_btn_score;
		Button history_item_btn_table;
		int position;
	}
}
