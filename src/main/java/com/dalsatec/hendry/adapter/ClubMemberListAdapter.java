/*
 * Feeds a sectioned member list whose entries are either marker strings or Member objects.
 * getItemViewType maps "m" and "c" to title rows and a Member to a detail row with avatar, nick
 * name and introduction. getViewTypeCount reports three types, so the list view recycles rows only
 * within the same type. getView first builds or recovers the holder for the row's type, then binds
 * the fields that type uses.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.ImageLoader;

import java.util.List;

public class ClubMemberListAdapter extends BaseAdapter
{
    private Context context;
    private List<Object> lstMember;
    public ImageLoader imageLoader;
    /**
     * View type ids must lie between 0 and getViewTypeCount minus one, and these three values
     * cover exactly that range.
     */
    private final int TYPE_1=0;
    private final int TYPE_2=1;
    private final int TYPE_3=2;
    
    public ClubMemberListAdapter(Context context,List<Object> lstMember)
    {
        this.context = context;
        this.lstMember = lstMember;
        imageLoader = new ImageLoader(context);
    }
    
    public void update(List<Object> lstMember)
    {
        this.lstMember = lstMember;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return lstMember == null ? 0 : lstMember.size();
    }

    @Override
    public Object getItem(int position)
    {
        // No item object is exposed, so callers read entries from their own list by position.
        return  null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        // equals is called on the stored element, so for a Member it is Member's equals that is
        // tested against "m" and "c" before the instanceof check.
        if(lstMember.get(position).equals("m")){
            return TYPE_1;
        }else if(lstMember.get(position).equals("c")){
            return TYPE_2;
        }else if(lstMember.get(position) instanceof Member){
            return TYPE_3;
        }
        // Any element that is neither a marker nor a Member is drawn as the first type.
        return 0;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must match the number of distinct values getItemViewType can return.
        return 3;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // All holders start null and are filled by the switches below according to the row's type.
        TitleHolder mHolder=null;
        TitleHolder cHolder=null;
        Holder holder=null;
        int type=getItemViewType(position);
        if(convertView==null){
            
            switch (type)
            {
            // The "m" title row is inflated with its tag set, but this adapter binds no text to
            // it.
            case TYPE_1:
                mHolder=new TitleHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.club_member_list_title, null);
                convertView.setTag(mHolder);
                break;
            case TYPE_2:
                cHolder=new TitleHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.club_member_list_title, null);
                cHolder.tvClubMemberGroupTitle=(TextView) convertView.findViewById(R.id.tvClubMemberGroupTitle);
                convertView.setTag(cHolder);
            case TYPE_3:
                holder= new Holder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.member_list_item, null);
                holder.imgFansListItemIcon = (ImageView) convertView
                        .findViewById(R.id.imgFansListItemIcon);
                holder.txtFansListItemName = (TextView) convertView
                        .findViewById(R.id.txtFansListItemName);
                holder.txtFansListItemContent = (TextView) convertView
                        .findViewById(R.id.txtFansListItemContent);
                convertView.setTag(holder);
                
                break;

            default:
                break;
            }
        }else{
            
            switch (type)
            {
            case TYPE_1:
                mHolder=(TitleHolder) convertView.getTag();
                
                break;
            case TYPE_2:
                cHolder=(TitleHolder) convertView.getTag();
            case TYPE_3:
                holder=(Holder) convertView.getTag();
                
                break;

            default:
                break;
            }
        }
        switch (type)
        {
        case TYPE_1:
            break;
        case TYPE_2:
            cHolder.tvClubMemberGroupTitle.setText("会员");
        case TYPE_3:
            // Guards the cast, so only Member elements are bound as detail rows.
            if (lstMember.get(position) instanceof Member)
            {
                Member member = (Member) lstMember.get(position);

                holder.txtFansListItemName.setText(member.getNickName());
                holder.txtFansListItemContent.setText(member.getIntroduce());
                Log.d("URL", member.getAvatar()+"");
                // The loader is started before the null check. When the avatar is null, the
                // default picture is then set as the icon's background.
                imageLoader.setBackgroup(member.getAvatar(),
                        holder.imgFansListItemIcon);
                if (member.getAvatar() == null)
                {
                    holder.imgFansListItemIcon
                            .setBackgroundResource(R.drawable.default_user);
                }
            }
            break;

        default:
            break;
        }
        return convertView;
    }
    
    

    private class Holder
    {
        private ImageView imgFansListItemIcon;
        private TextView txtFansListItemName;
        private TextView txtFansListItemContent;
    }
    
    private class TitleHolder{
        private TextView tvClubMemberGroupTitle;
    }
}
