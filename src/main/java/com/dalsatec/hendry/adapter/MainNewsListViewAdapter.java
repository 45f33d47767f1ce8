/*
 * Binds an array of news entries to list rows that show a thumbnail, a title and a description,
 * and lets the caller swap the whole array through upDate, which triggers a redraw. Rows are
 * recycled through a Holder kept in the view tag. Because of that, getView resets every per-row
 * visibility and the title drawable on each bind instead of relying on the layout's defaults.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.News;
import com.dalsatec.hendry.utils.ImageLoader;

public class MainNewsListViewAdapter extends BaseAdapter {
	
	private News[] news;
	private Context context;
	private ImageLoader imageLoader;
	
	public MainNewsListViewAdapter(News[] news,Context context) {
		super();
		this.news = news;
		this.context=context;
		imageLoader = new ImageLoader(context);
	}
	
	@Override
	public int getCount() {
		// A null array yields an empty list, so upDate(null) is accepted and simply shows nothing.
		return news==null?0:news.length;
	}
	
	/**
	 * 更新新闻.
	 * @param news
	 */
	public void upDate(News[] news){
		this.news = news;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.news_listview_item, null);
			holder.imgThumbnail=(ImageView) convertView.findViewById(R.id.imgThumbnail);
			holder.txtDescription=(TextView) convertView.findViewById(R.id.txtDescription);
			holder.txtTitle=(TextView) convertView.findViewById(R.id.txtTitle);
			holder.imgQ=(ImageView) convertView.findViewById(R.id.imgQ);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// Visibilities are set on every bind because a recycled view keeps whatever state the
		// previous row left on it.
		holder.txtDescription.setVisibility(View.VISIBLE);
		holder.txtDescription.setText(news[position].getDescription());
		holder.imgQ.setVisibility(View.GONE);
		holder.imgThumbnail.setVisibility(View.VISIBLE);
		imageLoader.setBackgroup(news[position].getThumbnail(), holder.imgThumbnail);
		// The two trailing spaces put a gap between the title text and the right-hand drawable set
		// below.
		holder.txtTitle.setText(news[position].getTitle() + "  ");
		if (news[position].getSource()!=null&&news[position].getSource().equals("台球会")) {
			Drawable img = context.getResources().getDrawable(R.drawable.icon_yc);
			// setCompoundDrawables uses the drawable's own bounds, so the icon is sized here to
			// its minimum width and height before it is attached.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			holder.txtTitle.setCompoundDrawables(null, null, img, null);
		}else {
			// Clearing the drawables stops a recycled row from keeping the icon of a matching row
			// it showed earlier.
			holder.txtTitle.setCompoundDrawables(null, null, null, null);
		}
		return convertView;
	}
	
	private class Holder{
		private ImageView imgThumbnail;
		private TextView txtDescription,txtTitle;
		private ImageView imgQ;
	}
	
	 @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // The framework's observable list throws on a null observer, so a null is ignored here
        // instead of being passed up.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
