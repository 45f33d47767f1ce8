/*
 * Shows club events as list rows with a title, the creator's nickname, a type icon and a formatted
 * creation time. Rows for events whose id appears in the supplied id list get a different
 * background. update replaces both the events and the id list together before redrawing, so the
 * two stay in step. Rows are reused through a ViewHolder that caches child views.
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
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.ConvertTime;

import java.util.ArrayList;
import java.util.List;

public class ClubEventAdapter extends BaseAdapter {

    private Context context;
    private Event[] events;
    /**
     * The empty list given here is replaced by the constructor argument, so the id list used in
     * getView is whatever the caller passes.
     */
    private List<Integer> eventIdList = new ArrayList<Integer>();

    public ClubEventAdapter(final Context context, final Event[] event,final List<Integer> list) {
        this.context = context;
        this.events = event;
        this.eventIdList = list;
    }

    /**
     * The events array and the joined-event id list should be passed together so the highlight in
     * getView matches the current data.
     */
    public void update(final Event[] events, final List<Integer> eventIdList) {
        this.events = events;
        this.eventIdList = eventIdList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.events == null ? 0 : this.events.length;
    }

    @Override
    public Object getItem(final int position) {
        // Always returns null, so callers must read the events array themselves instead of using
        // getItem.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Read before the view check; getCount being 0 for a null array means this only runs when
        // events is set.
        final Event event = this.events[position];
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.club_event_list_item_layout, null);
            vh = new ViewHolder();
            vh.ivImg = (ImageView) convertView.findViewById(R.id.image);
            vh.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            vh.tvAdmin = (TextView) convertView.findViewById(R.id.tvAdmin);
            vh.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            vh.rlBg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            convertView.setTag(vh);
        }
        else {
            vh = (ViewHolder) convertView.getTag();
        }
        // 判断用户是否参加该活动
        if (this.eventIdList.contains(event.getId())) {
            // The highlighted background marks an event the user has joined, found by looking up
            // its id in eventIdList.
            vh.rlBg.setBackgroundResource(R.drawable.club_main_event_cluck);
        }
        else {
            vh.rlBg.setBackgroundResource(R.drawable.club_main_event_uncluck);
        }
        vh.tvTitle.setText(event.getTitle() == null ? "" : event.getTitle());
        final Member member = event.getMember();
        if (member != null) {
            // The "creator:" label is always shown, with the nickname appended only when one is
            // present.
            vh.tvAdmin.setText(member.getNickName() == null ? "创建人:" : "创建人:" + member.getNickName());
        }
        else {
            vh.tvAdmin.setText("创建人:");
        }
        if (event.getCategory() != null) {
            // Category "g" shows the game icon and any other non-null category shows the other
            // icon; a null category leaves whatever icon the recycled row last had.
            if (event.getCategory().equals("g")) {
                vh.ivImg.setBackgroundResource(R.drawable.qgame);
            }
            else {
                vh.ivImg.setBackgroundResource(R.drawable.qyue);
            }
        }
        if (event.getCrtDate() == null) {
            vh.tvDate.setText("");
        }
        else {
            // ConvertTime turns the raw creation date into display text through conTime().
            final ConvertTime ct = new ConvertTime(event.getCrtDate());
            vh.tvDate.setText(ct.conTime());
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvTitle;
        private TextView tvAdmin;
        private TextView tvDate;
        private ImageView ivImg;
        private RelativeLayout rlBg;
    }

}
