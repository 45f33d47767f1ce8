/*
 * Fills a LinearLayout with one centered TextView per tag name. Each label gets a text colour and
 * a matching background, chosen at random from three fixed pairs.
 */
package com.dalsatec.hendry.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Tag;

import java.util.Random;

/**
 * 添加tags布局
 */
public class AddTagsView {
    private Context context;

    public AddTagsView(Context context) {
        this.context = context;
    }

    /**
     * Removes all existing children first, so repeated calls replace the labels rather than add to
     * them. An empty array leaves the layout empty. Every element must be non-null, because
     * getName is called on each one.
     */
    public void addViewTags(LinearLayout llTags, Tag[] tag) {
        llTags.removeAllViews();
        for (int i = 0; i < tag.length; i++) {
            TextView tv = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, 5 on the left and right, so neighbouring labels do not touch.
            params.setMargins(5, 0, 5, 0);
            tv.setLayoutParams(params);
            tv.setText(tag[i].getName());
            tv.setGravity(Gravity.CENTER);
            // nextInt(3) yields 0, 1 or 2, so one of the three cases always runs and no label is
            // left unstyled. A new Random is created for each label.
            int redom = new Random().nextInt(3);
            switch (redom) {
                case 0:
                    tv.setTextColor(context.getResources().getColor(R.color.club_topic_tqz));
                    tv.setBackgroundResource(R.drawable.btn_club_topic_icon1);
                    break;
                case 1:
                    tv.setTextColor(context.getResources().getColor(R.color.club_topic_tqjq));
                    tv.setBackgroundResource(R.drawable.btn_club_topic_icon2);
                    break;
                case 2:
                    tv.setTextColor(context.getResources().getColor(R.color.club_topic_zsbq));
                    tv.setBackgroundResource(R.drawable.btn_club_topic_icon4);
                    break;
            }
            llTags.addView(tv);
        }
    }

}
