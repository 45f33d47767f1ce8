/*
 * Supplies a grid of the newest venues and shows only each venue's name. getCount caps the grid at
 * six cells however many venues are given. getItem and getView index straight into the same array.
 * update swaps the array and redraws.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Venue;

/**
 * 最新的球房Grid的适配器
 */
public class NewestCardRoomGriAdapter extends BaseAdapter {

    private Context context;

    /**
     * May be null or contain null entries; both cases are handled when counting and binding.
     */
    private Venue[] venues;

    public NewestCardRoomGriAdapter(Context context, Venue[] venues) {
        this.context = context;
        this.venues = venues;
    }

    public void update(Venue[] venues) {
        this.venues = venues;
        notifyDataSetChanged();
    }

    /**
     * The count is the smaller of six and the array length. For example, 10 venues give 6 cells, 4
     * give 4, and a null array gives 0.
     */
    @Override
    public int getCount() {

        // 最多显示6个
        int count = 6;

        if (venues == null) {
            count = 0;
        } else if (venues.length < 6) {
            count = venues.length;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return venues == null ? null : venues[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;
        // The name view is found once and cached in the tag for reuse.
        if (convertView == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.newest_cardroom_grid_item, null);
            vh.tvNewestRoomName = (TextView) view.findViewById(R.id.tvNewestRoomName);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }

        // 赋值
        if (venues != null) {
            // A null venue shows an empty name instead of failing.
            vh.tvNewestRoomName.setText(venues[position] == null ? "" : venues[position].getName());
        }
        return view;
    }

    /**
     * Caches the name TextView of a grid cell.
     */
    class ViewHolder {
        TextView tvNewestRoomName;
    }
}
