/*
 * Lists provinces by name, one text row each, reusing rows through a ViewHolder and hiding the row
 * icon. The array is fixed at construction, so update only redraws it.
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
import com.dalsatec.hendry.entity.Province;

public class CalLocAdapter extends BaseAdapter {

	private Context context;
	private Province[] provinces;

	public CalLocAdapter(Context context, Province[] provinces) {
		this.context = context;
		this.provinces = provinces;
	}

	/**
	 * Only triggers a redraw; it suits changes made inside the same provinces array, since the
	 * array itself cannot be replaced.
	 */
	public void update() {
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return provinces == null ? 0 : provinces.length;
	}

	public Object getItem(int position) {
		return provinces == null ? null : provinces[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			// Inflated with no parent, so the layout's root layout parameters are not applied from
			// a parent.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.location_group_item, null);
			vh = new ViewHolder();
			vh.iv = (ImageView) convertView.findViewById(R.id.imgTb);
			vh.tv = (TextView) convertView.findViewById(R.id.textGroup);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The group icon in the shared layout is hidden on every bind, so rows show text only.
		vh.iv.setVisibility(View.GONE);
		String pro = provinces[position].getProvince();
		if (null != pro) {
			vh.tv.setText(pro);
		} else {
			// A null name is cleared explicitly so a recycled row does not keep the previous
			// province's text.
			vh.tv.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tv;
		private ImageView iv;
	}

	public interface EventCalListener {
		void clickCal(int row, int column);
	}
}
