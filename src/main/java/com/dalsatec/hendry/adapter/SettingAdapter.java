/*
 * Lists recommended apps from a RecommendAndroid array, showing each app's thumbnail and name and
 * an install status label. The label and its background are chosen on every bind by asking
 * FindSoft whether the app's package is present on the device. update() replaces the array and
 * redraws.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.RecommendAndroid;
import com.dalsatec.hendry.utils.FindSoft;
import com.dalsatec.hendry.utils.ImageLoader;

public class SettingAdapter extends BaseAdapter {
	private Context context;
	private RecommendAndroid[] androids;
	public ImageLoader imageLoader;
	
	public SettingAdapter(Context context, RecommendAndroid[] androids) {
		this.context = context;
		this.androids = androids;
		// The placeholder and the failure image are the same drawable.
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultBackgroup(R.drawable.set_pic_default);
		imageLoader.setFailBackgroup(R.drawable.set_pic_default);
	}
	
	public void update(RecommendAndroid[] androids) {
		this.androids = androids;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return androids == null ? 0 : androids.length;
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
		RecommendAndroid ra = androids[position];
		ViewHolder vh=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.setting_lv_item, null);
			vh=new ViewHolder();
			vh.tvName=(TextView) convertView.findViewById(R.id.tv_setting_lv_item_name);
			vh.iv=(ImageView)convertView.findViewById(R.id.iv_setting_lv_item_head);
			vh.tvAppStatus = (TextView) convertView.findViewById(R.id.tv_app_status);
			vh.tvAppSize = (TextView) convertView.findViewById(R.id.tvAppSize);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		
		// A null thumbnail or name skips the update, so a recycled row keeps the previous row's
		// image or text.
		if (ra.getThumbnail() != null) {
			imageLoader.setBackgroup(ra.getThumbnail(), vh.iv);
		}
		if (ra.getAppName() != null) {
			vh.tvName.setText(ra.getAppName());
		}
		
		// A new FindSoft is created on each bind, and the label switches between the installed and
		// install text and background.
		if (new FindSoft().isAvilible(context, androids[position].getPack())) {
			vh.tvAppStatus.setBackgroundResource(R.drawable.app_status_installed);
			vh.tvAppStatus.setText("已安装");
		} else {
			vh.tvAppStatus.setBackgroundResource(R.drawable.app_status_uninstall);
			vh.tvAppStatus.setText("安装");
		}
		
		return convertView;
	}
	
	class ViewHolder{
		private TextView tvName, tvAppSize;
		private ImageView iv;
		private TextView tvAppStatus;
	}
}
