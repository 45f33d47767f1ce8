/*
 * Builds the rows of a circle list whose data mixes marker strings with Club objects. The strings
 * "creat" and "join" become section-header rows, "recommend" gets its own row kind, "nodata"
 * becomes an empty-state tip, and every other entry is drawn as a club row. getItemViewType picks
 * the row kind from the entry. getView first inflates or reuses a layout for that kind, then fills
 * it in a second switch. For club rows, the "from" string in the constructor's Bundle and the
 * haveEnterClub flag decide which selection controls appear.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.utils.ImageLoader;

import java.util.List;

/**
 * 我的圈子列表适配器
 */
public class MyClubListAdapter extends BaseAdapter{


    /**
     * Used both to inflate every row layout and to build the image loader.
     */
    private Context context;
    /**
     * Holds String markers and Club objects side by side, which is why the element type is Object.
     */
    private List<Object> lstClubs;//列表数据
    private ImageLoader imageLoader;
    /**
     * Must hold a non-null "from" string, because each club row calls equals on it.
     */
    private Bundle bundle;
    /**
     * Only read when "from" is "clubpublish". There it marks position 0 as the circle the user
     * already entered.
     */
    private boolean haveEnterClub;//是否已经进入了圈子

    //跳转类型
    private final String FROM_CLUB_PUBLISH = "clubpublish";//在圈子发布进入
    private final String FROM_MAIN_PUBLISH = "mainpublish";//在首页发布进入

    /**
     * These values must stay between 0 and getViewTypeCount() - 1, because ListView uses the view
     * type as an index into its recycled-view pools.
     */
    private final int TYPE_1 = 0;//创建的圈子标题
    private final int TYPE_2 = 1;//加入的圈子标题
    private final int TYPE_3 = 2;//兴趣推荐圈子标题
    private final int TYPE_4 = 3;//圈子条目
    private final int TYPE_5 = 4;//无数据显示

    /**
     * @param context
     * @param lstClubs
     * @param bundle
     * @param ishave
     */
    public MyClubListAdapter(Context context, List<Object> lstClubs,Bundle bundle, boolean ishave) {
        super();
        this.context = context;
        this.lstClubs = lstClubs;
        this.bundle = bundle;
        this.haveEnterClub = ishave;
        // A single loader is shared by all rows of this adapter.
        imageLoader = new ImageLoader(context);
        imageLoader.setDisplay(0);
    }

    /**
     * 更新列表
     * @param lstClubs
     */
    public void update(List<Object> lstClubs){
        // Keeps the caller's list reference rather than a copy, then asks the attached list to
        // redraw.
        this.lstClubs   =   lstClubs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return lstClubs == null?0:lstClubs.size();
    }

    @Override
    public Object getItem(int position) {
        return lstClubs == null?null:lstClubs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }




    @Override
    public int getViewTypeCount() {
        // Must match the five TYPE constants, or recycled views could be handed to the wrong row
        // kind.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
         // The markers are tested in order: "creat", then "join", then "recommend", then "nodata".
         // For example, the entry "join" yields TYPE_2. Any entry equal to none of the four
         // strings, including null, yields TYPE_4.
         return lstClubs.get(position)!= null&& lstClubs.get(position).equals("creat")?TYPE_1:lstClubs.get(position)!= null && lstClubs.get(position).equals("join")?TYPE_2:lstClubs.get(position)!=null && lstClubs.get(position).equals("recommend")?TYPE_3:lstClubs.get(position)!= null && lstClubs.get(position).equals("nodata")?TYPE_5:TYPE_4;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each holder stays null unless the current type creates or reads one, so the fill switch
        // only touches the holder of its own type.
        MyClubHolder holder = null;
        // 关于加载界面的部分
        TittleHolder tittleHolder = null;
        TittleHolder recommend = null;
        // Computed once so the inflate switch and the fill switch agree on the row kind.
        int type   = getItemViewType(position);
        // A fresh view is inflated for its type and gets its holder as a tag, so later reuse skips
        // findViewById.
        if (convertView == null) {
         switch (type) {
         case TYPE_1:{
             tittleHolder = new TittleHolder();
             convertView = LayoutInflater.from(context).inflate(R.layout.club_group_title, null);
             tittleHolder.tvClubGroupTittle = (TextView) convertView.findViewById(R.id.tvClubGroupTittle);
             convertView.setTag(tittleHolder);
             break;
         }
         case TYPE_2:{
             tittleHolder = new TittleHolder();
             // Uses the same header layout as TYPE_1. Only the text set in the fill switch
             // differs.
             convertView = LayoutInflater.from(context).inflate(R.layout.club_group_title, null);
             tittleHolder.tvClubGroupTittle = (TextView) convertView.findViewById(R.id.tvClubGroupTittle);
             convertView.setTag(tittleHolder);
             break;
         }
         case TYPE_3:{
             break;
         }
         case TYPE_4:{
                    // 初始化
                     holder = new MyClubHolder();
                     // The club row layout's child views are looked up once here and cached in the
                     // holder.
                     convertView = LayoutInflater.from(context).inflate(R.layout.ground_club_list_item_layout, null);
                     // The shared club item layout's imgClubIcon is hidden in this list.
                     convertView.findViewById(R.id.imgClubIcon).setVisibility(View.GONE);
                     holder.imgClubsListItemIcon = (ImageView) convertView.findViewById(R.id.imgClub);
                     holder.txtClubsListItemName = (TextView) convertView.findViewById(R.id.txtClunName);
                     holder.txtClubsListItemMemberNumb = (TextView) convertView.findViewById(R.id.tvMemberCount);
                     holder.txtClubsListItemCommentNumb = (TextView) convertView.findViewById(R.id.tvTopicCount);
                     holder.txtClubsListItemEvenNumb = (TextView) convertView.findViewById(R.id.tvEventCount);
                     holder.officeImg = (ImageView)convertView.findViewById(R.id.iv_officeclub);
                     holder.defaultSelected =  (ImageView)convertView.findViewById(R.id.club_default_select);
                     holder.clubChecked = (CheckBox) convertView.findViewById(R.id.club_checked);
                     holder.clubDescription = (LinearLayout) convertView.findViewById(R.id.club_desrition_right_part);
                     convertView.setTag(holder);
                     break;
         }
         case TYPE_5:{
             new TittleHolder();
             // The tip layout is static, so the tag set here is the still-null recommend holder.
             convertView = LayoutInflater.from(context).inflate(R.layout.club_group_nodata_tips, null);
             convertView.setTag(recommend);
             break;
             }
         }
         } else {
        // Because types are declared, ListView only passes back a convertView made for the same
        // type, so each cast matches the tag set at inflate time.
        switch (type) {
             case TYPE_1:{
                 tittleHolder  = (TittleHolder) convertView.getTag();
                 break;
             }
             case TYPE_2:{
                 tittleHolder =  (TittleHolder) convertView.getTag();
                 break;
             }
             case TYPE_3:{
                 TittleHolder tittle =  (TittleHolder) convertView.getTag();
                 break;
             }
             case TYPE_4:{
                 holder = (MyClubHolder) convertView.getTag();
                 break;
             }
             case TYPE_5:{
                 TittleHolder tittle =  (TittleHolder) convertView.getTag();
                 break;
             }
         }

        }



     // 赋值
     switch (type) {
         case TYPE_1:{
             // Header text for the section of circles the user created.
             tittleHolder.tvClubGroupTittle.setText("已创建的圈子");
             break;
         }
         case TYPE_2:{
             // Header text for the section of circles the user joined.
             tittleHolder.tvClubGroupTittle.setText("已加入的圈子");
             break;
         }
         case TYPE_4:{
                 // 赋值
                 Club club = (Club) lstClubs.get(position);
                 // For "clubpublish", the default-selected mark replaces the check box when
                 // haveEnterClub is true and position is 0. Any other position shows the check
                 // box. Both branches set both views, because a reused row keeps its earlier
                 // visibility. For "mainpublish", only the check box is shown. For any other
                 // origin, the description area is hidden.
                 if (bundle.getString("from").equals(FROM_CLUB_PUBLISH)) {
                     //区分圈子发布进入和首页发布进入
                     if(haveEnterClub &&position == 0){
                         Log.i("position", "进入的圈子-------------"+position);
                         holder.defaultSelected.setVisibility(View.VISIBLE);
                         holder.clubChecked.setVisibility(View.GONE);
                     }else{
                         Log.i("position", position+"-------------其他圈子");
                         holder.defaultSelected.setVisibility(View.GONE);
                         holder.clubChecked.setVisibility(View.VISIBLE);
                     }
                 }else if(bundle.getString("from").equals(FROM_MAIN_PUBLISH)) {
                     holder.clubChecked.setVisibility(View.VISIBLE);
                 }else{
                     //为推荐的圈子隐藏指定动作
                     holder.clubDescription.setVisibility(View.GONE);
                 }
                 // 名称
                 holder.txtClubsListItemName.setText(club.getName());

                 // Only logs the icon value; the image itself is handled below.
                 if(club.getIcon() != null){
                     Log.d("Club-Icon",club.getIcon());
                 }else{
                     Log.d("Club-Icon","图片为空");
                 }
                 // The loader is called even for a null icon. The default drawable below is
                 // applied after this call.
                 imageLoader.setBackgroup(club.getIcon(), holder.imgClubsListItemIcon);

                 // 成员数
                 holder.txtClubsListItemMemberNumb.setText(club.getMs() == null ? "0" : club.getMs() + "");

                 // 帖子球局数
                 holder.txtClubsListItemCommentNumb.setText(club.getDiscussions() == null ? "0" : club.getDiscussions() + "");

                 // A null count shows "0". Otherwise the number is turned into text, so 12 becomes
                 // "12". The member and topic counts above follow the same rule.
                 holder.txtClubsListItemEvenNumb.setText(club.getEvents() == null ? "0" : club.getEvents() + "");

                 // 图片
                 if (club.getIcon() == null) {
                     // A club with no icon is given the default user drawable.
                     holder.imgClubsListItemIcon.setImageResource(R.drawable.default_user);
                 }
             }
             case TYPE_5:{
                 break;
             }
         }

        return convertView;
    }



    /**
     * Caches the title TextView of a header row.
     */
    class TittleHolder {
        private TextView tvClubGroupTittle;

    }

    /**
     * Caches the club row's child views, found once when the row is first inflated.
     */
    public class MyClubHolder {
        private ImageView imgClubsListItemIcon;
        private TextView txtClubsListItemName;
        private TextView txtClubsListItemMemberNumb;
        private TextView txtClubsListItemCommentNumb;
        private TextView txtClubsListItemEvenNumb;
        private Button enter;
        private ImageView defaultSelected;
        private ImageView officeImg;
        private LinearLayout clubDescription;
        public CheckBox clubChecked;
    }

}
