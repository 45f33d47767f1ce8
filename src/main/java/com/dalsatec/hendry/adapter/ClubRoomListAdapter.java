/*
 * Renders venue cards, one per Venue in the array. Each card shows a name with an optional VIP
 * icon, a photo, price, intro, phone, a score with five stars, and action buttons. getView builds
 * or recovers the Holder, sets every text, visibility and star state from the venue, then wires
 * each clickable area to a click listener. Taps are reported through OnClubRoomListListener as a
 * ClubBtnType plus the row position, so the caller decides what each action does. The adapter
 * changes its display only when the caller passes new data to update.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Venue;
import com.dalsatec.hendry.utils.AutoLinkUtil;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.Utils;

import java.util.ArrayList;

public class ClubRoomListAdapter extends BaseAdapter
{
    private Context context;
    /**
     * One value per clickable area in a card, passed to the listener so that a single callback can
     * tell the areas apart.
     */
    public enum ClubBtnType{
        BTN_YHQ,BTN_BOOK,BTN_COLLECT,BTN_MODIFY,IMG_READER,BTN_MAPPTING,BTN_PHONE
    }
    /**
     * The backing array; update swaps the reference, and a null array is shown as an empty list.
     */
    private Venue[] venues;
    private ImageLoader imageLoader;
    private OnClubRoomListListener clistener;
    /**
     * Called only when a listener was given; position is the index into the venues array.
     */
    public interface OnClubRoomListListener{
        public void onClubRoomListButtonClick(ClubBtnType btnType,int position);
    }
    public ClubRoomListAdapter(Context context,Venue[] venues,OnClubRoomListListener clistener)
    {
        this.context = context;
        this.venues = venues;
        this.clistener=clistener;
        imageLoader = new ImageLoader(context);
        imageLoader.setDisplay(0);
        // Sets room_def_bg as the loader's default background, the same picture set directly when
        // a venue has no photos.
        imageLoader.setDefaultBackgroup(R.drawable.room_def_bg);
    }

    public void update(Venue[] venues)
    {
        this.venues = venues;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return venues == null ? 0 : venues.length;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Venue venue = venues[position];

        Holder holder;
        if (convertView == null)
        {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.club_room_detail_as_item, null);
            holder.txtClubRoomName = (TextView) convertView
                    .findViewById(R.id.tv_club_room_name);// 球房名称
            holder.tvScore = (TextView) convertView
                    .findViewById(R.id.tv_club_room_score);// 得分数
            holder.tvPrice=(TextView) convertView
                    .findViewById(R.id.tvPrice);//费用
            holder.tvIntro=(TextView) convertView
                    .findViewById(R.id.tvIntro);//简介
            holder.tvCollect=(TextView) convertView
                    .findViewById(R.id.tvCollect);//收藏状态
            holder.tvTel=(TextView) convertView
                    .findViewById(R.id.tvTel);//电话号码
            holder.rlRecommendRoomYhq=(RelativeLayout) convertView
                    .findViewById(R.id.rlRecommendRoomYhq);//优惠券
            holder.rlRecommendRoomBook=(RelativeLayout) convertView
                    .findViewById(R.id.rlRecommendRoomBook);//预订
            holder.rlRecommendRoomCollect=(RelativeLayout) convertView
                    .findViewById(R.id.rlRecommendRoomCollect);//收藏
            holder.rlRecommendRoomModify=(RelativeLayout) convertView
                    .findViewById(R.id.rlRecommendRoomModify);//纠错
            holder.rlRoomPhoneCallContent=(RelativeLayout) convertView
                    .findViewById(R.id.rlRoomPhoneCallContent);//电话
            holder.imgTop=(ImageView) convertView.findViewById(R.id.imgTop);
            holder.rlMapping=(RelativeLayout) convertView.findViewById(R.id.rlMapping);
            holder.stars=new ArrayList<ImageView>();
            holder.stars.add((ImageView) convertView.findViewById(R.id.star1));
            holder.stars.add((ImageView) convertView.findViewById(R.id.star2));
            holder.stars.add((ImageView) convertView.findViewById(R.id.star3));
            holder.stars.add((ImageView) convertView.findViewById(R.id.star4));
            holder.stars.add((ImageView) convertView.findViewById(R.id.star5));
            convertView.setTag(holder);
        } else
        {
            holder = (Holder) convertView.getTag();
        }
        
        // A missing or empty price or intro shows a fixed no-information text. Otherwise the value
        // goes through Html.fromHtml, so stored markup such as line breaks or bold tags is
        // rendered rather than shown literally.
        holder.tvPrice.setText(android.text.Html.fromHtml(  (venue.getPrice()==null||venue.getPrice().equals("")) ?"暂无信息":venue.getPrice() ));
        holder.tvIntro.setText(android.text.Html.fromHtml(   (venue.getIntro()==null||venue.getIntro().equals("")) ?"暂无信息": venue.getIntro()));
        AutoLinkUtil.setTextViewNoUnderline(holder.tvIntro);
        // Only the first picture is loaded. An empty array falls back to the default room image,
        // set directly on the view.
        if(venue.getPictures().length!=0){
            imageLoader.setBackgroup(venue.getPictures()[0], holder.imgTop);
        }else{
            holder.imgTop.setImageResource(R.drawable.room_def_bg);
        }
        // The collect label is set in both cases so that a recycled card does not keep the
        // previous venue's state.
        if(venue.isCollect()){
            holder.tvCollect.setText("已收藏");
        }else{
            holder.tvCollect.setText("收藏");
        }
        // The coupon and booking buttons appear only when their flag string is exactly "1"; null
        // or any other value removes them with GONE.
        if (venue.getCoupon() != null && venue.getCoupon().equals("1"))
        {
            holder.rlRecommendRoomYhq.setVisibility(View.VISIBLE);
        } else
        {
            holder.rlRecommendRoomYhq.setVisibility(View.GONE);
        }
        if (venue.getOrder() != null && venue.getOrder().equals("1"))
        {
            holder.rlRecommendRoomBook.setVisibility(View.VISIBLE);
        } else
        {
            holder.rlRecommendRoomBook.setVisibility(View.GONE);
        }
        
        if(venue.getVip()!=null&&venue.getVip().equals("1")){
            // 名称末尾附加VIP图标
            ImageSpan imgspan = new ImageSpan(context, R.drawable.bg_cdk_1);
            // Two spaces are appended and the image span covers only the last one, so the icon
            // sits one space after the trimmed name. For "Club" the text is "Club  " of length 6,
            // and the span runs from 5 to 6.
            SpannableString spanStr=new SpannableString(venue.getName().trim()+"  ");
            spanStr.setSpan(imgspan, spanStr.length()-1, spanStr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.txtClubRoomName.setText(spanStr);
        }else{
            holder.txtClubRoomName.setText(venue.getName());
        }
        // The phone area is shown only for a non-empty number, and the number text is set only in
        // that case.
        if(venue.getTel()!=null&&!venue.getTel().equals("")){
            holder.rlRoomPhoneCallContent.setVisibility(View.VISIBLE);
            holder.tvTel.setText(venue.getTel());
            AutoLinkUtil.setTextViewNoUnderline(holder.tvTel);
        }else{
            holder.rlRoomPhoneCallContent.setVisibility(View.GONE);
        }
        
        // A null score shows 0.0 as text and counts as 0 for the stars.
        holder.tvScore
                .setText(venue.getScore() == null ? "0.0" : venue.getScore());

        // A score string that is not a number makes parseDouble throw NumberFormatException.
        Double intStarts = Double.parseDouble(venue.getScore()==null?"0":venue.getScore());

        // Utils.getScore gives the number of filled stars; the other stars get back the drawable
        // they had when inflated.
        for (int i = 0; i < holder.stars.size(); i++)
        {
            ImageView star = holder.stars.get(i);
            // The tag is written only while it is empty, so it keeps the inflated drawable even
            // after a later bind has set the star to icon_star1.
            if (star.getTag() == null)
            {
                star.setTag(star.getDrawable());
            }
            // Star i is filled while i is below the count from Utils.getScore, which is called
            // again for each star. A count of 3 fills stars 0 to 2 and restores stars 3 and 4.
            if (i < Utils.getScore(intStarts))
            {
                star.setImageResource(R.drawable.icon_star1);
            } else
            {
                star.setImageDrawable((Drawable) star.getTag());
            }
        }

        // Listeners are set again on every bind because the final position captured here must be
        // the row now shown, not the one the recycled view was created for.
        holder.rlRecommendRoomYhq.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(clistener!=null){
                    clistener.onClubRoomListButtonClick(ClubBtnType.BTN_YHQ, position);
                }
            }
        });
        holder.rlRecommendRoomBook.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(clistener!=null){
                    clistener.onClubRoomListButtonClick(ClubBtnType.BTN_BOOK, position);
                }
            }
        });
        holder.rlRecommendRoomCollect.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(clistener!=null){
                    clistener.onClubRoomListButtonClick(ClubBtnType.BTN_COLLECT, position);
                }
            }
        });
        holder.rlRecommendRoomModify.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(clistener!=null){
                    clistener.onClubRoomListButtonClick(ClubBtnType.BTN_MODIFY, position);
                }
            }
        });
        
        // Tapping the photo reports IMG_READER even when only the default image is shown.
        holder.imgTop.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(clistener!=null){
                    clistener.onClubRoomListButtonClick(ClubBtnType.IMG_READER, position);
                }
            }
        });
        holder.rlMapping.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(clistener!=null){
                    clistener.onClubRoomListButtonClick(ClubBtnType.BTN_MAPPTING, position);
                }
            }
        });
        // The phone callback can fire only while the area is visible, which requires a non-empty
        // number.
        holder.rlRoomPhoneCallContent.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(clistener!=null){
                    clistener.onClubRoomListButtonClick(ClubBtnType.BTN_PHONE, position);
                }
            }
        });

        return convertView;
    }

    private class Holder
    {
        private TextView txtClubRoomName;//名称
        private TextView tvPrice;
        private TextView tvIntro;
        private TextView tvCollect;
        private TextView tvScore;
        private TextView tvTel;
        private RelativeLayout rlRecommendRoomYhq;
        private RelativeLayout rlRecommendRoomBook;
        private RelativeLayout rlRecommendRoomCollect;
        private RelativeLayout rlMapping;
        private RelativeLayout rlRecommendRoomModify;
        private RelativeLayout rlRoomPhoneCallContent;
        private ImageView imgTop;
        /**
         * The stars are stored in star1 to star5 order, so each index lines up with the fill
         * count.
         */
        private ArrayList<ImageView> stars;
    }
}
