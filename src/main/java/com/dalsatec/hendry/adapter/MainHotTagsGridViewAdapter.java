/*
 * Fills a grid of topic tags, one TextView per Tag, showing the tag's name. Each cell gets a
 * background and text colour pair picked at random every time it is bound. getItem returns the Tag
 * objects themselves and ids are their positions. update swaps the array and redraws the grid.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Tag;

import java.util.Random;

/**
 * 主页 热门标签-adapter
 */
public class MainHotTagsGridViewAdapter extends BaseAdapter {
    private Context context;
    private Tag[] tag;
    public MainHotTagsGridViewAdapter(Context context, Tag[] tags) {
        this.context = context;
        this.tag = tags ;
    }
    public void update(Tag[] tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return tag == null ? 0 : tag.length;
    }
    @Override
    public Object getItem(int position) {
        return tag == null ? null : tag[position];
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points to a different tag after update changes
        // the array.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before the holder is set up. A null name is shown later as an empty string.
        String name = tag[position].getName();
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.topic_tag_item, null);
            vh.tvName = (TextView)convertView.findViewById(R.id.topic_tag_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tvName.setText(name == null ? "" : name);
        // Runs on every bind, so a cell's colours can change each time the grid redraws or
        // scrolls.
        initTvColor(vh.tvName);
        return convertView;
    }
    /**动态填充颜色**/
    private void initTvColor(TextView tv) {
        // nextInt(3) yields 0, 1 or 2, so each bind picks one of the tag_two, tag_three and
        // tag_four colour pairs.
        int redom = new Random().nextInt(3);
        switch (redom) {
        case 0:
            tv.setBackgroundColor(context.getResources().getColor(R.color.tag_two));
            tv.setTextColor(context.getResources().getColor(R.color.tag_txt_two));
            break;
        case 1:
            tv.setBackgroundColor(context.getResources().getColor(R.color.tag_three));
            tv.setTextColor(context.getResources().getColor(R.color.tag_txt_three));
            break;
        case 2:
            tv.setBackgroundColor(context.getResources().getColor(R.color.tag_four));
            tv.setTextColor(context.getResources().getColor(R.color.tag_txt_four));
            break;
		case 3:
			tv.setBackgroundColor(context.getResources().getColor(R.color.tag_one));
			tv.setTextColor(context.getResources().getColor(R.color.tag_txt_one));
			break;
        }
        
    }
    
    class ViewHolder {
        TextView tvName;
    }
}
