/*
 * Shows a list of SendMessage items as name, content and time rows. update swaps in a new list and
 * redraws, and a null list counts as empty. Rows are reused through a ViewHolder stored in the
 * view's tag, so the three TextViews are looked up once per inflated row.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.SendMessage;

import java.util.List;

/**
 * 直播页的消息列表（实时直播、边聊边看）：昵称、内容、时间
 */
public class LiveListViewAdapter extends BaseAdapter {
	private Context context;
	private List<SendMessage> list;

	public LiveListViewAdapter(Context context, List<SendMessage> list) {
		this.context = context;
		this.list = list;
	}

	public void update(List<SendMessage> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView txtName, txtContent, txtDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.live_listview_item, null);
			vh = new ViewHolder();
			vh.txtName = (TextView) convertView.findViewById(R.id.txtName);
			vh.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
			vh.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// getView is only asked for positions below getCount, so this point is reached only with a
		// non-null list.
		SendMessage sm = list.get(position);
		// A null nickname shows nothing; otherwise the full-width colon is appended, e.g. "Tom"
		// becomes "Tom：". All three fields are set on every call so a reused row shows only this
		// message.
		vh.txtName.setText(sm.getNickName() == null ? "" : sm.getNickName() + "：");
		vh.txtContent.setText(sm.getMessage() == null ? "" : sm.getMessage());
		vh.txtDate.setText(sm.getDate() == null ? "" : sm.getDate());
		return convertView;
	}
}
