/*
 * Lists games from a Games array. Each row shows title, poster, start time, address and a count,
 * formatted with string resources read once in the constructor, plus a corner badge chosen by the
 * status code. Only the process button is visible. Its clicks go to the OnListItemClickListener
 * with the row view, the list view, the position and the button id. refresh swaps the array, and
 * clearCache asks the image loader to drop its memory cache.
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

public class MyGamesAdapter extends BaseAdapter {

    private Context context;

    private Games[] games;

    private LayoutInflater inflater;

    private ImageLoader imageLoader;

    /**
     * These are String.format patterns that each take one game value as the argument.
     */
    private String strTime;

    private String strAddr;

    private String strCount;

    /**
     * Called without a null check when the button is clicked, so it must be non-null.
     */
    private OnListItemClickListener callback;

    public MyGamesAdapter(Context context, Games[] games, OnListItemClickListener callback) {
        this.games = games;
        this.context = context;
        this.callback = callback;

        // The placeholder and failure images are both the games default picture.
        imageLoader = new ImageLoader(context);
        imageLoader.setDefaultBackgroup(R.drawable.games_default);
        imageLoader.setFailBackgroup(R.drawable.games_default);

        // 比赛开始时间
        strTime = context.getResources().getString(R.string.games_item_time);

        // 场地
        strCount = context.getResources().getString(R.string.games_item_count);

        // 地址
        strAddr = context.getResources().getString(R.string.games_item_addr);

        // 布局
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the array reference and redraws the list.
     */
    public void refresh(Games[] games) {
        this.games = games;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return games == null ? 0 : games.length;
    }

    @Override
    public Object getItem(int position) {
        return games == null ? null : games[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder holder;
        View view;

        // A null game still gets a view and a click listener, but none of its fields are written.
        Games game = games[position];

        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attach set to false applies the XML root's layout params, while
            // ListView stays in charge of attaching the view.
            view = inflater.inflate(R.layout.games_fragment_item, parent, false);
            holder.games_item_tv_title = (TextView) view.findViewById(R.id.games_item_tv_title);
            holder.games_item_iv_poster = (ImageView) view.findViewById(R.id.games_item_iv_poster);
            holder.games_item_tv_time = (TextView) view.findViewById(R.id.games_item_tv_time);
            holder.games_item_tv_addr = (TextView) view.findViewById(R.id.games_item_tv_addr);
            holder.games_item_tv_count = (TextView) view.findViewById(R.id.games_item_tv_count);

            holder.games_item_tv_corner = (TextView) view.findViewById(R.id.games_item_tv_corner);

            holder.games_item_btn_proc = (Button) view.findViewById(R.id.games_item_btn_proc);
            holder.games_item_btn_join = (Button) view.findViewById(R.id.games_item_btn_join);
            holder.games_item_btn_detail = (Button) view.findViewById(R.id.games_item_btn_detail);

            // 固定
            holder.games_item_btn_join.setVisibility(View.GONE);
            holder.games_item_btn_detail.setVisibility(View.GONE);
            holder.games_item_btn_proc.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Final copies let the anonymous listener capture this bind's row, list and position. The
        // listener is replaced on each bind.
        final int pos = position;
        final View item = view;
        final View widget = parent;
        holder.games_item_btn_proc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onListItemClick(item, widget, pos, v.getId());
            }
        });

        // A null game title leaves the title empty. Otherwise the game title and title are joined
        // with no separator.
        if (game != null) {

            // 标题
            holder.games_item_tv_title.setText(game.getGameTitle() == null ? "" : game.getGameTitle() + game.getTitle());

            // 海报
            imageLoader.setBackgroup(game.getThumbnail(), holder.games_item_iv_poster);

            // 设置开始时间
            holder.games_item_tv_time.setText(game.getStartDate() == null ? "" : String.format(strTime, game.getStartDate()));

            // 设置地点
            holder.games_item_tv_addr.setText(game.getAddress() == null ? "" : String.format(strAddr, game.getAddress()));

            // 设置场地
            holder.games_item_tv_count.setText(game.getLimit() == null ? "0" : String.format(strCount, game.getLimit() + ""));

            // 设置状态
            String status = game.getStatus();
            // Putting the constant first makes a null status safe. "0" shows the not-started text
            // on the end background, "1" the playing badge, and "2" the end badge. Any other value
            // keeps the badge a reused row last had.
            if ("0".equals(status)) {
                holder.games_item_tv_corner.setBackgroundResource(R.drawable.games_item_corner_end);
                holder.games_item_tv_corner.setText(context.getResources().getString(R.string.game_not_start));
            } else if ("1".equals(status)) {
                holder.games_item_tv_corner.setBackgroundResource(R.drawable.games_item_corner_playing);
                holder.games_item_tv_corner.setText(context.getResources().getString(R.string.games_item_playing));
            } else if ("2".equals(status)) {
                holder.games_item_tv_corner.setBackgroundResource(R.drawable.games_item_corner_end);
                holder.games_item_tv_corner.setText(context.getResources().getString(R.string.game_end));
            }

        }

        return view;
    }

    /**
     * Static holder that caches the views of one game row.
     */
    static class ViewHolder {

        // 标题
        TextView games_item_tv_title;

        // 海报
        ImageView games_item_iv_poster;

        // 比赛开始时间
        TextView games_item_tv_time;

        // 地址
        TextView games_item_tv_addr;

        // 比赛总数
        TextView games_item_tv_count;

        // 角标
        TextView games_item_tv_corner;

        /**
         * The only visible button; its click is forwarded with its own view id.
         */
        Button games_item_btn_proc;

        // 参加
        Button games_item_btn_join;

        // 详情
        Button games_item_btn_detail;
    }

    /**
     * Safe to call even if the loader was never created.
     */
    public void clearCache() {
        if (imageLoader != null) {
            imageLoader.clearMemory();
        }
    }
}
