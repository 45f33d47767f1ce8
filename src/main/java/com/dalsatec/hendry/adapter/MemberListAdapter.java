/*
 * Lists members with an avatar, a nickname, an introduction and an online indicator. Avatars load
 * through an ImageLoader that uses the default user picture both as the placeholder and on
 * failure. The online state comes from a shared list held by the MainApplication singleton and is
 * checked again on every bind. update replaces the array and redraws.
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
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.ImageLoader;

/**
 * 成员.
 * 
 */
public class MemberListAdapter extends BaseAdapter {

	private Member[] lstMember;
	private Context context;
	/**
	 * Public so code outside the adapter can reach and configure the same loader.
	 */
	public ImageLoader imageLoader;

	public MemberListAdapter(Context context, Member[] lstMember) {
		super();
		this.context = context;
		this.lstMember = lstMember;
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultBackgroup(R.drawable.default_user);
		imageLoader.setFailBackgroup(R.drawable.default_user);
	}

	public void update(Member[] lstMember) {
		this.lstMember = lstMember;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lstMember == null ? 0 : lstMember.length;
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
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.member_list_item, null);
			holder.imgFansListItemIcon = (ImageView) convertView.findViewById(R.id.imgFansListItemIcon);
			holder.txtFansListItemName = (TextView) convertView.findViewById(R.id.txtFansListItemName);
			holder.txtFansListItemContent = (TextView) convertView.findViewById(R.id.txtFansListItemContent);
			holder.imgOnLineIcon=(ImageView) convertView.findViewById(R.id.iv_onLine);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.txtFansListItemName.setText(lstMember[position].getNickName());
		holder.txtFansListItemContent.setText(lstMember[position].getIntroduce());
		Log.d("URL", lstMember[position].getAvatar() + "");
		// When the avatar is null the loader is still called, and the default picture is then also
		// set explicitly as the background.
		imageLoader.setBackgroup(lstMember[position].getAvatar(), holder.imgFansListItemIcon);
		if (lstMember[position].getAvatar()==null) {
			holder.imgFansListItemIcon.setBackgroundResource(R.drawable.default_user);
		}
		// The nickname, not a separate id, is the value matched against the online list.
		setIsOnline(holder, lstMember[position].getNickName());
		return convertView;
	}

	private class Holder {
		private ImageView imgFansListItemIcon;
		private ImageView imgOnLineIcon;
		private TextView txtFansListItemName, txtFansListItemContent;
	}
	
	/**
	 * Scans the application's online focus list and stops at the first equal entry, so each bind
	 * costs up to one pass over that list. For example, with a list of ["a","b"] and a nickname of
	 * "b", the row gets the online icon. memberId must be non-null because equals is called on it.
	 * Both branches set a background, so a recycled row always gets the correct indicator.
	 */
	private void setIsOnline(Holder holder,String memberId){
		boolean boo=false;
		for (int i = 0; i < MainApplication.getInstance().getOnLineFocusMemberList().size(); i++) {
			if (memberId.equals(MainApplication.getInstance().getOnLineFocusMemberList().get(i))) {
				boo=true;
				break;
			}
		}
		if (boo) {
			holder.imgOnLineIcon.setBackgroundResource(R.drawable.on_lineicon);
		}else {
			holder.imgOnLineIcon.setBackgroundResource(R.drawable.leave_lineicon);
		}
	}
}
