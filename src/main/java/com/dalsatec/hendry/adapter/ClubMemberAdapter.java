/*
 * Shows club members as square avatar tiles, each with an online or away badge. Tile size comes
 * from the width passed to the constructor. The badge is chosen on every bind by comparing the
 * member against the online list held by MainApplication.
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

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.ImageLoader;

/**
 * @className ClubMemberAdapter
 * @des 俱乐部用户头像Adapter
 */
public class ClubMemberAdapter extends BaseAdapter
{
    /** 上下文 */
    private Context context;
    /**成员集合*/
    private Member[] members;
    /**图片加载器*/
    public ImageLoader imageLoader;
    /**整体框宽度*/
    private int width;
    
    /**
     * width is the tile side in pixels. getView applies it as both the width and the height of the
     * avatar container.
     */
    public ClubMemberAdapter(Context context,Member[] members,int width)
    {
        this.context = context;
        this.members = members;
        imageLoader = new ImageLoader(context);
        this.width = width;
        imageLoader.setDefaultBackgroup(R.drawable.default_user);
        imageLoader.setFailBackgroup(R.drawable.default_user);
        
    }
    /**更新数据集合*/
    public void update(Member[] members)
    {
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return members == null ? 0 : members.length;
    }

    @Override
    public Object getItem(int position)
    {
        return  null;
    }

    @Override
    public long getItemId(int position)
    {
        // Unlike getItem, the id returned here is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Member member = members[position];
        ViewHolder vh;
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.club_member_item_layout, null); 
            vh = new ViewHolder();
            vh.img = (ImageView)convertView.findViewById(R.id.img);
            vh.rlImg = (RelativeLayout)convertView.findViewById(R.id.rl_img);
            vh.ivOnline = (ImageView)convertView.findViewById(R.id.iv_onLine);
            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder)convertView.getTag();
        }
        // A missing or empty avatar shows the bundled default picture instead of starting a load.
        if(member.getAvatar() == null || member.getAvatar().equals(""))
        {
            vh.img.setBackgroundResource(R.drawable.default_user);
        }
        else
        {
            
            imageLoader.setBackgroup(member.getAvatar(), vh.img);
        }
        // LinearLayout params of width by width make the tile square; a width of 120 gives a 120
        // by 120 container. The params are set on every bind.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        vh.rlImg.setLayoutParams(params);
        //判断是否在线
        setIsOnline(vh,member.getNickName());
        
        return convertView;
    }
    /**根据在线用户列表设置在线状态图标*/
    private void setIsOnline(ViewHolder holder,String memberId)
    {
        // Scans the online list, fetching it from MainApplication on each step. The member's nick
        // name, passed in as memberId, is matched against each entry, and the loop stops at the
        // first hit.
        boolean boo = false;
        for(int i = 0; i< MainApplication.getInstance().getOnLineFocusMemberList().size(); i++)
        {
            if(memberId.equals(MainApplication.getInstance().getOnLineFocusMemberList().get(i)))
            {
                boo = true;
                break;
            }
        }
        // Both outcomes set a drawable, so a recycled tile never keeps the previous member's
        // badge.
        if(boo)
        {
            holder.ivOnline.setBackgroundResource(R.drawable.on_lineicon);
        }
        else
        {
            holder.ivOnline.setBackgroundResource(R.drawable.leave_lineicon);
        }
    }
      
    class ViewHolder
    {
        /**头像容器*/
        private RelativeLayout rlImg;
        /**头像*/
        private ImageView img;
        /**是否在线图标*/
        private ImageView ivOnline;
    }

}
