/*
 * Renders the user's events from an Event array, one layout per row. Each row shows a status badge
 * chosen by the schedule code, and its clicks are reported by position to an OnEventListListener.
 * The sort value given at construction decides whether each row's add-new area is shown. getTime
 * turns the start and end strings into one date-range label. update replaces the array and redraws
 * the list.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.utils.ImageLoader;

/**
 * 我的球局适配器
 */
public class MyEventListAdapter extends BaseAdapter {

    private Context context;
    /**
     * May contain null slots; getView turns those into an empty View.
     */
    private Event[] events;
    /**
     * Compared with ENTER and CREATE to toggle the add-new area. Any other value leaves that
     * area's visibility as the layout or a reused row had it.
     */
    private int sort;
    /**
     * May be null; every click handler checks it before calling.
     */
    private OnEventListListener listener;

    private ImageLoader imageLoader;
    private final int ENTER = 0;
    private final int CREATE = 1;


    public MyEventListAdapter(Context context, Event[] events,int sort, OnEventListListener listener) {
        super();
        this.context = context;
        this.events = events;
        imageLoader = new ImageLoader(context);
        // The placeholder image and the failure image are the same event picture.
        imageLoader.setDefaultBackgroup(R.drawable.event_detail_pic);
        imageLoader.setFailBackgroup(R.drawable.event_detail_pic);
        imageLoader.setDisplay(0);
        this.sort = sort;
        this.listener = listener;
    }

    public void update(Event[]events){
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return events == null ? 0 : events.length;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed. Callers get the row position through the listener callbacks
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Event event = events[position];
        if (event == null) {
            // A null event gets a blank plain View with no holder tag.
            return new View(context);
        }

        Holder holder = null;

        // A new row finds its children once and stores them in a Holder tag. A reused row just
        // reads that tag back.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_event_list_item, null);
            holder.imgMyEventListItemTheme = (ImageView) convertView.findViewById(R.id.imgMyEventListItemTheme);
            holder.txtEventStatus = (TextView) convertView.findViewById(R.id.my_event_start);
            holder.txtMyEventListItem = (TextView) convertView.findViewById(R.id.txtMyEventListItem);
            holder.txtMyEventListItemtime = (TextView) convertView.findViewById(R.id.txtMyEventListItemtime);
            holder.txtMyEventListItemLocation = (TextView) convertView.findViewById(R.id.txtMyEventListItemLocation);
            holder.txtMyEventListItemInterestedNum = (TextView) convertView.findViewById(R.id.txtMyEventListItemInterestedNum);
            holder.txtMyEventListItemCommentNum = (TextView) convertView.findViewById(R.id.txtMyEventListItemCommentNum);
            holder.linMyEventListItemInterested = (LinearLayout) convertView.findViewById(R.id.linMyEventListItemInterested);
            holder.linMyEventListItemComment = (LinearLayout) convertView.findViewById(R.id.linMyEventListItemComment);
            holder.rlAddNew = (RelativeLayout)convertView.findViewById(R.id.rl_add_new);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // 赋值

        holder.txtMyEventListItem.setText(event.getTitle() + "");
        // Builds a formatted start-to-end label, described at getTime.
        holder.txtMyEventListItemtime.setText(getTime(event));
        // Null counts are shown as "0".
        holder.txtMyEventListItemInterestedNum.setText(event.getPartake() == null ? "0" : event.getPartake() + "");
        holder.txtMyEventListItemCommentNum.setText(event.getComments() == null ? "0" : event.getComments() + "");
        holder.txtMyEventListItemLocation.setText(event.getPlace() == null ? "" : event.getPlace());
        // getDetails() is used without a null check, so each event needs a non-null details array.
        // The first detail's value goes to the image loader. An empty array shows the default
        // event picture instead.
        if(event.getDetails().length != 0){
            imageLoader.setBackgroup(event.getDetails()[0].getValue(), holder.imgMyEventListItemTheme);
        }else{
            holder.imgMyEventListItemTheme.setImageResource(R.drawable.event_detail_pic);
        }
        // Schedule "2" shows the ended badge and grey backgrounds. "1" and "0" share the active
        // badge and backgrounds and differ only in their text. With a null or other code no branch
        // runs, so a reused row keeps its previous badge.
        if(event.getSchedule() != null && event.getSchedule().equals("2")){
            holder.txtEventStatus.setText("已结束");
            holder.txtEventStatus.setBackgroundResource(R.drawable.my_event_stop);
            holder.linMyEventListItemInterested.setBackgroundResource(R.drawable.my_event_stop_icon);
            holder.linMyEventListItemComment.setBackgroundResource(R.drawable.my_event_stop_icon);
        }else if(event.getSchedule() != null && event.getSchedule().equals("1")){
            holder.txtEventStatus.setText("进行中");
            holder.txtEventStatus.setBackgroundResource(R.drawable.my_event_start);
            holder.linMyEventListItemInterested.setBackgroundResource(R.drawable.intrested_btn);
            holder.linMyEventListItemComment.setBackgroundResource(R.drawable.comment_btn);
        }else if(event.getSchedule() != null && event.getSchedule().equals("0")){
            holder.txtEventStatus.setText("即将开始");
            holder.txtEventStatus.setBackgroundResource(R.drawable.my_event_start);
            holder.linMyEventListItemInterested.setBackgroundResource(R.drawable.intrested_btn);
            holder.linMyEventListItemComment.setBackgroundResource(R.drawable.comment_btn);
        }

        // ENTER hides the add-new area and CREATE shows it.
        if(sort == ENTER){
            holder.rlAddNew.setVisibility(View.GONE);
        }else if(sort == CREATE){
            holder.rlAddNew.setVisibility(View.VISIBLE);
        }

       // 监听器
     holder.imgMyEventListItemTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners are reattached on every bind, so the captured position is always
                    // the row currently shown.
                    if (listener != null) {
                        listener.onImageClick(position);
                    }
                }
            });
     // Clicking the add-new area reports addNews for this row.
     holder.rlAddNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.addNews(position);
                    }
                }
            });
            // Clicking the interested area is reported as onSignUp.
            holder.linMyEventListItemInterested.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSignUp(position);
                    }
                }
            });
            // Clicking the comment area is reported as onCommentClick.
            holder.linMyEventListItemComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentClick(position);
                    }
                }
            });

        return convertView;
    }

    /**
     * Each date is split on "-" and the third part on a space. Input of the form Y-M-D T becomes
     * Y年M月D日T, with the end date appended after 至. Each non-null date needs at least three dash
     * parts and a space in the third, or the array indexing fails.
     */
    private String getTime(Event event){

        String startDate = event.getStartDate();
        String endDate = event.getEndDate();
        // If both dates are null the result is an empty string. An end date without a start date
        // gives a label that begins with 至.
        StringBuffer sb = new StringBuffer();
        if(startDate != null){
            String [] sDate = startDate.split("-");
            String[] ssDate = sDate[2].split(" ");
             sb.append(sDate[0]+"年"+sDate[1]+"月"+ssDate[0]+"日"+ssDate[1]);
        }
        if(endDate  != null){
            String [] eDate = endDate.split("-");
            String[] eeDate = eDate[2].split(" ");
            sb.append("至");
            sb.append(eDate[0]+"年"+eDate[1]+"月"+eeDate[0]+"日"+eeDate[1]);
        }
        return sb.toString();
    }

    /**
     * Caches the child views of one event row.
     */
    private class Holder {
        private ImageView imgMyEventListItemTheme;
        private TextView txtMyEventListItem;
        private TextView txtMyEventListItemtime;
        private TextView txtMyEventListItemInterestedNum;
        private TextView txtMyEventListItemCommentNum;
        private TextView txtMyEventListItemLocation;
        private LinearLayout linMyEventListItemInterested;
        private LinearLayout linMyEventListItemComment;
        private RelativeLayout rlAddNew;
        private TextView txtEventStatus;
    }

    /**
     * Callbacks fired from the row click handlers, each given the row position.
     */
    public interface OnEventListListener {
        void onSignUp(int position);

        void onCommentClick(int position);

        void onImageClick(int position);

        void addNews(int position);
    }
}
