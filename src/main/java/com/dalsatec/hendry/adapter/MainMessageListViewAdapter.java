/*
 * Renders member messages as rows with an icon, a date, a main line and an optional quoted content
 * line. The message category picks the icon and the text. A local DbMessage store is asked, by
 * message id, whether each row's message has been read, and the answer sets the row background.
 * Utils.setTextView builds the main line from the referring member's nickname and a text. System
 * messages pass no nickname. update replaces the array and redraws the list.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.db.DbMessage;
import com.dalsatec.hendry.entity.MemberMessage;
import com.dalsatec.hendry.utils.Utils;

/**
 * 消息列表adapter
 */
public class MainMessageListViewAdapter extends BaseAdapter {
	private Context context;
	private MemberMessage[] memberMessages;
	/**
	 * Created once per adapter and queried on every bind.
	 */
	private DbMessage dbMessage;
	
	public MainMessageListViewAdapter(Context context,
			MemberMessage[] memberMessages) {
		super();
		this.context = context;
		this.memberMessages = memberMessages;
		dbMessage = new DbMessage(context);
	}

	public void update(MemberMessage[] memberMessages){
		this.memberMessages = memberMessages;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return memberMessages == null ? 0 : memberMessages.length;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.message_listview_item, null);
			holder = new Holder();
			holder.imgMessageIcon = (ImageView) convertView.findViewById(R.id.imgMessageIcon);
			holder.txtMessageDate = (TextView) convertView.findViewById(R.id.txtMessageDate);
			holder.txtMessageEventName = (TextView) convertView.findViewById(R.id.txtMessageEventName);
			holder.txtMessageName = (TextView) convertView.findViewById(R.id.txtMessageName);
			holder.rlWhole = (RelativeLayout) convertView.findViewById(R.id.rl_whole);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		//判断消息是否已读
		if (dbMessage.getMessage(memberMessages[position].getId())) {
			// A true result selects the publish_topic colour and false the translucent one. Both
			// branches set a colour, so a recycled row never keeps its previous background.
			holder.rlWhole.setBackgroundColor(context.getResources().getColor(R.color.publish_topic));
		} else {
			holder.rlWhole.setBackgroundColor(context.getResources().getColor(R.color.translucent));
		}
		holder.txtMessageDate.setText(memberMessages[position].getCrtDate());
		// Category must be non-null for these equals calls. "dc" and "mr" share this branch, and
		// the "dp" branch differs from it only in its icon.
		if (memberMessages[position].getCategory().equals("dc")
				|| memberMessages[position].getCategory().equals("mr")) {
			holder.imgMessageIcon.setBackgroundResource(R.drawable.icon_dc);
			// getRefMember must return non-null for every category except "sys"; otherwise
			// getNickName throws.
			Utils.setTextView(
					context, 
					holder.txtMessageName,
					memberMessages[position].getRefMember().getNickName(),
					memberMessages[position].getMessage());
			// Content that is null or only whitespace hides the quote line. Any other content is
			// wrapped in double quotes, so Nice is shown as "Nice".
			if (memberMessages[position].getContent() != null
					&& !memberMessages[position].getContent().trim().equals("")) {
				holder.txtMessageEventName.setVisibility(View.VISIBLE);
				holder.txtMessageEventName.setText("\""+memberMessages[position].getContent() + "\"");
			} else {
				holder.txtMessageEventName.setVisibility(View.GONE);
			}
		} else if (memberMessages[position].getCategory().equals("dp")) {
			//动态点赞
			holder.imgMessageIcon.setBackgroundResource(R.drawable.icon_zan);
			Utils.setTextView(
					context, 
					holder.txtMessageName,
					memberMessages[position].getRefMember().getNickName(),
					memberMessages[position].getMessage());
			if (memberMessages[position].getContent() != null
					&& !memberMessages[position].getContent().trim().equals("")) {
				holder.txtMessageEventName.setVisibility(View.VISIBLE);
				holder.txtMessageEventName.setText("\""+memberMessages[position].getContent() + "\"");
			} else {
				holder.txtMessageEventName.setVisibility(View.GONE);
			}
		}  else if (memberMessages[position].getCategory().equals("sys")) {
			//系统消息
			holder.imgMessageIcon.setBackgroundResource(R.drawable.icon_information);
			// System messages never show the quote line, and they pass null as the name to
			// setTextView.
			holder.txtMessageEventName.setVisibility(View.GONE);
			Utils.setTextView(
					context, 
					holder.txtMessageName,
					null,
					memberMessages[position].getMessage());
		} else if (memberMessages[position].getCategory().equals("sl")) {
			holder.txtMessageEventName.setVisibility(View.GONE);
			holder.imgMessageIcon.setBackgroundResource(R.drawable.icon_fn);
			// For "sl" the main line uses getContent instead of getMessage, and the quote line
			// stays hidden.
			Utils.setTextView(
					context, 
					holder.txtMessageName,
					memberMessages[position].getRefMember().getNickName(),
					memberMessages[position].getContent());
		} else {
			// Any other category uses the same icon as "sl", but its main line uses getMessage.
			holder.imgMessageIcon.setBackgroundResource(R.drawable.icon_fn);
			holder.txtMessageEventName.setVisibility(View.GONE);
			Utils.setTextView(
					context, 
					holder.txtMessageName,
					memberMessages[position].getRefMember().getNickName(),
					memberMessages[position].getMessage());
		}
		return convertView;
	}
	
	
	private class Holder {
		private ImageView imgMessageIcon;
		private TextView txtMessageName,txtMessageDate,txtMessageEventName;
		private RelativeLayout rlWhole;
	}
}
