/*
 * Shows one row per tournament turn, with player and opponent names, avatars, score and a win,
 * lose or confirm marker. The game shown in the title is read once, from GameDrawerFragment's
 * instance, when the adapter is built. A refreshed turn array is therefore always shown with that
 * same game. refresh replaces the turn array and redraws. Taps on a row's confirm view go to the
 * OnListItemClickListener with the row's position and the view's id. Rendering errors inside a row
 * are caught and printed, so a failing row comes back only partly filled rather than stopping the
 * list.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.EventTurnInfo;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.ui.GameDrawerFragment;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.OnListItemClickListener;
import com.dalsatec.hendry.utils.RoundImageView;

public class GameScheduleAdapter extends BaseAdapter {
	private Context context;
	private EventTurnInfo[] turnInfos;
	private Games game;
	private LayoutInflater inflater;
	private OnListItemClickListener callback;
	
	private ImageLoader imageLoader;//图片加载

	public GameScheduleAdapter(Context context, EventTurnInfo[] turnInfos, OnListItemClickListener callback) {
		this.context = context;
		this.callback = callback;
		this.turnInfos = turnInfos;
		// The game is read here only once. Later changes to the fragment's game are not picked up
		// until a new adapter is built.
		this.game = GameDrawerFragment.getInstance().game;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultBackgroup(R.drawable.game_schedule_avatar_default);
		imageLoader.setFailBackgroup(R.drawable.game_schedule_avatar_default);
		imageLoader.setDisplay(0);
	}

	public void refresh(EventTurnInfo[] turnInfos) {
		this.turnInfos = turnInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.turnInfos == null ? 0 : this.turnInfos.length;
	}

	@Override
	public Object getItem(int position) {
		return this.turnInfos == null ? null : this.turnInfos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder;
		EventTurnInfo turnInfo = this.turnInfos[position];

		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.game_vs_item, parent, false);

			holder.game_iv_avatar_me = (RoundImageView) convertView.findViewById(R.id.game_iv_avatar_me);
			holder.game_iv_avatar_opponent = (RoundImageView) convertView.findViewById(R.id.game_iv_avatar_opponent);
			holder.game_tv_name_me = (TextView) convertView.findViewById(R.id.game_tv_name_me);
			holder.game_tv_name_opponent = (TextView) convertView.findViewById(R.id.game_tv_name_opponent);
			holder.game_tv_result = (TextView) convertView.findViewById(R.id.game_tv_result);
			holder.game_tv_score = (TextView) convertView.findViewById(R.id.game_tv_score);
			holder.game_tv_title = (TextView) convertView.findViewById(R.id.game_tv_title);
			holder.game_tv_confirm = (TextView) convertView.findViewById(R.id.game_tv_confirm);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final int mPosition = position;
		final View mParent = parent;
		final View mView = convertView;
		// A new listener is attached on every bind, so a reused view always reports the position
		// it currently shows.
		holder.game_tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onListItemClick(mView, mParent, mPosition, v.getId());
			}
		});

		if (turnInfo != null) {
			try {
				if (game != null) {
					// The title joins game title, game subtitle and the turn number inside the
					// round marker. If game is null, the title keeps whatever it last showed.
					holder.game_tv_title.setText(game.getGameTitle()
							+ game.getTitle()
							+ "  第"
							+ turnInfo.getTurn()
							+ "轮");
				}

				holder.game_tv_name_me.setText(turnInfo.getName() == null ? "" : turnInfo.getName());
				// A null opponent name shows the "等待对手" placeholder. The check further down
				// compares against this same string.
				holder.game_tv_name_opponent.setText(turnInfo.getVsName() == null ? "等待对手" : turnInfo.getVsName());
				
				imageLoader.setBackgroup(turnInfo.getPic(), holder.game_iv_avatar_me);//设置我的头像
				imageLoader.setBackgroup(turnInfo.getVsPic(), holder.game_iv_avatar_opponent);//设置对手的头像
					
				// Only results "1" and "0" count as decided. A null or other value hides both the
				// result icon and the confirm view and shows the VS text instead of a score.
				if (turnInfo.getResult() == null || (!"1".equals(turnInfo.getResult()) && !"0".equals(turnInfo.getResult()))) {
					holder.game_tv_result.setVisibility(View.INVISIBLE);
					holder.game_tv_confirm.setVisibility(View.INVISIBLE);
					holder.game_tv_score.setText(context.getResources().getString(R.string.game_vs));
				}else {
					// Missing points show as "0". For example, a point of 3 with a null opponent
					// point gives "3 : 0".
					String point = turnInfo.getPoint() == null ? "0" : turnInfo.getPoint() + "";
					String vsPoint = turnInfo.getVsPoint() == null ? "0" : turnInfo.getVsPoint() + "";
					holder.game_tv_score.setText(point + " : " + vsPoint);
					
					if(turnInfo.isConfirm()){
						holder.game_tv_result.setVisibility(View.VISIBLE);
						holder.game_tv_confirm.setVisibility(View.INVISIBLE);
					
						if ("1".equals(turnInfo.getResult())) {
							holder.game_tv_result.setBackgroundResource(R.drawable.icon_win);
						} else if ("0".equals(turnInfo.getResult())) {
							holder.game_tv_result.setBackgroundResource(R.drawable.icon_lose);
						} else {
							holder.game_tv_result.setVisibility(View.INVISIBLE);
						}
					}else{
						// For an unconfirmed result, the confirm view is shown for row 0, and for
						// row 1 when the first turn's opponent is null or the placeholder. All
						// other rows show the result view instead. Example: at position 1, with
						// turnInfos[0] having opponent "等待对手", the condition is false, so confirm
						// is shown. If turnInfos[0] is null, neither view's visibility is changed.
						if (turnInfos[0] != null) {
							if (position != 0 && ( (turnInfos[0].getVsName() != null && !"等待对手".equals(turnInfos[0].getVsName())) || position != 1 )) {
								holder.game_tv_result.setVisibility(View.VISIBLE);
								holder.game_tv_confirm.setVisibility(View.INVISIBLE);
							} else {
								holder.game_tv_result.setVisibility(View.INVISIBLE);
								holder.game_tv_confirm.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	static class Holder {
		RoundImageView game_iv_avatar_me;
		TextView game_tv_name_me;
		TextView game_tv_result;
		TextView game_tv_score;
		TextView game_tv_title;
		TextView game_tv_confirm;
		RoundImageView game_iv_avatar_opponent;
		TextView game_tv_name_opponent;
	}
	
	/**
	 * Frees the loader's in-memory images. It does nothing if the loader is null.
	 */
	public void clearCache(){
		if(imageLoader != null){
			imageLoader.clearMemory();
		}
	}
}
