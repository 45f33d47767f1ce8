/*
 * Binds a mixed list of club activity items to rows of a single layout. Entry objects are drawn as
 * topics with a comment count, Event objects as events with a comment count, and Member objects as
 * a join notice with the count hidden. getView inflates a row or reuses one through the ViewHolder
 * kept in the view tag. initObj then picks a branch by runtime type and fills the avatar, corner
 * icon, text and count. Avatar taps reach the clubAvatorListener as a row position, so the caller
 * maps that position back into the list it gave the adapter.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.ExpressionUtil;
import com.dalsatec.hendry.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @className ClubMainCommentAdapter
 * @des 俱乐部动态List适配器，注意这里并不是泛型集合
 */
public class ClubMainCommentAdapter extends BaseAdapter
{

    private Context context;
    /**
     * Holds raw objects rather than one element type, and initObj decides how each one is drawn
     * with instanceof. An object of any other type matches no branch, so a reused row keeps its
     * previous content.
     */
    private List<Object> contentList = new ArrayList<Object>();
    public ImageLoader imageLoader;
    //正则拆分表情
    public String zhengze = "f0[0-9]{2}|f10[0-7]";
    private ExpressionUtil expressionUtil;
    private clubAvatorListener listener;
    
    /**
     * The avatar loader is created once here and shared by all rows, with default_user as both its
     * default and its failure image.
     */
    public ClubMainCommentAdapter(Context context,List<Object> contentList,clubAvatorListener listener)
    {
        this.context = context;
        this.contentList = contentList;
        imageLoader = new ImageLoader(context);
        imageLoader.setDefaultBackgroup(R.drawable.default_user);
        imageLoader.setFailBackgroup(R.drawable.default_user);
        expressionUtil = new ExpressionUtil();
        this.listener = listener;
    }

    /**更新数据集合*/
    public void  update(List<Object> contentList)
    {
        // Stores the caller's list reference without copying it, so later getView calls read that
        // list. notifyDataSetChanged makes the list view rebind its visible rows.
        this.contentList = contentList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list view draws no rows and never calls getView.
        return contentList == null ? 0 : contentList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // getItem and getItemId return fixed placeholders, so callers read row data from their own
        // list by position.
        return  null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Object obj = contentList.get(position);
        ViewHolder vh;
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.club_main_content_item, null);   
            vh = new ViewHolder();
            //头像
            vh.ivHead = (ImageView)convertView.findViewById(R.id.iv_club_main_content_head);
            //左上角标记
            vh.ivSort = (ImageView)convertView.findViewById(R.id.iv_club_main_content_sort);
            //内容
            vh.tvContent = (TextView)convertView.findViewById(R.id.tv_club_main_content_content);
            //评论数
            vh.tvContentCount = (TextView)convertView.findViewById(R.id.tv_club_main_content_num);
            //评论图标
            vh.ivComment = (ImageView)convertView.findViewById(R.id.iv_club_main_content_icon);
            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder)convertView.getTag();
        }
        // All fields are rewritten on each bind because a reused row still shows the previous
        // item's avatar, text and icons.
        initObj(obj,vh);
        
        // The listener is replaced on every bind so that a recycled row reports its current
        // position, not the one it was created for.
        vh.ivHead.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(listener != null)
                {
                    listener.getAvator(position);
                }
            }
        });
        
        return convertView;
    }
    
    /**初始化数据*/
    private void initObj(Object obj,ViewHolder vh)
    {
        //添加评论显示评论数
        if(obj instanceof Entry)
        {
            Entry entry = (Entry)obj;
            Member member = entry.getOwner();
            //获取作者头像，如果是空，用默认头像
            if(member == null || member.getAvatar() == null || member.getAvatar().equals(""))
            {
                vh.ivHead.setBackgroundResource(R.drawable.default_user);
            }
            else
            {
                imageLoader.setBackgroup(member.getAvatar(), vh.ivHead);
            }
            // A non-empty title is shown as plain text. Only when the title is blank is the
            // content shown, run through ExpressionUtil so that emoticon codes become images;
            // blank content gives an empty line.
            if(entry.getTitle() == null || entry.getTitle().equals(""))
            {
                if(entry.getContent()==null||entry.getContent().equals("")){
                    vh.tvContent.setText("");
                }else{
                    SpannableString sb = expressionUtil.getExpressionString(context, entry.getContent(), zhengze);
                    vh.tvContent.setText(sb);
                }
            }else{
                vh.tvContent.setText(entry.getTitle());
            }
            if(entry.getComments() == null)
            {
                vh.tvContentCount.setText("0");
            }
            else
            {
                // Concatenating with an empty string turns the count value into its text form.
                vh.tvContentCount.setText(""+entry.getComments());
            }
            vh.ivSort.setBackgroundResource(R.drawable.club_topic_icon);
            // Both count views are made visible again because a Member row may have hidden them in
            // this recycled view.
            vh.ivComment.setVisibility(View.VISIBLE);
            vh.tvContentCount.setVisibility(View.VISIBLE);
        }
        if(obj instanceof Event)
        {
            Event event = (Event)obj;
            Member member = event.getMember();
            if(member.getAvatar() == null || member.getAvatar().equals(""))
            {
                vh.ivHead.setBackgroundResource(R.drawable.default_user);
            }
            else
            {
                imageLoader.setBackgroup(member.getAvatar(), vh.ivHead);
            }
            // Unlike entries, an event's title is shown as it is, with no emoticon parsing and no
            // fallback to content.
            if(event.getTitle() == null )
            {
                vh.tvContent.setText("");
            }
            else
            {
               vh.tvContent.setText(event.getTitle());
            }
            if(event.getComments() == null)
            {
                vh.tvContentCount.setText("0");
            }
            else
            {
                vh.tvContentCount.setText(""+event.getComments());
            }
            vh.ivSort.setBackgroundResource(R.drawable.club_event_icon);
            vh.ivComment.setVisibility(View.VISIBLE);
            vh.tvContentCount.setVisibility(View.VISIBLE);
        }
        if(obj instanceof Member)
        {
            Member member = (Member)obj;
            if(member.getAvatar() == null || member.getAvatar().equals(""))
            {
                vh.ivHead.setBackgroundResource(R.drawable.default_user);
            }
            else
            {
                imageLoader.setBackgroup(member.getAvatar(), vh.ivHead);
            }
            vh.ivSort.setBackgroundResource(R.drawable.club_member_icon);
            if(member.getNickName()== null || member.getNickName().equals(""))
            {
                vh.tvContent.setText("");
            }
            else
            {
                vh.tvContent.setText(member.getNickName()+"  "+"加入了俱乐部");
            }
            // Join notices carry no comment count, so the icon and the number are removed from the
            // layout with GONE rather than left as empty space.
            vh.ivComment.setVisibility(View.GONE);
            vh.tvContentCount.setVisibility(View.GONE);
        }
    }
    
    /**
     * Caches the row's child views in the row tag, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder
    {
        /**头像*/
        private ImageView ivHead;
        /**左上角标记*/
        private ImageView ivSort;
        /**显示内容*/
        private TextView tvContent;
        /**评论文字*/
        private TextView tvContentCount;
        /**评论下的小图标*/
        private ImageView ivComment;
    }
    /**
     * @className clubAvatorListener
     * @des 点击头像时的回调接口
     */
    public interface clubAvatorListener 
    {
        /**
         * Receives the adapter position of the tapped avatar, not the item itself.
         */
        void getAvator(int position);
    }

}
