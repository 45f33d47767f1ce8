/*
 * Binds an array of Member records to list rows showing avatar, nickname, sex, home city, online
 * mark, a follow button and a message icon. The hosting Context must implement FocusListener,
 * because the constructor casts it to that type. Taps on either control send the row position back
 * to that Context. The list of followed ids decides the follow button's label and background.
 * Province and city maps from MainApplication turn a member's last-city code into text. update
 * replaces the members and the id list together and then redraws the list.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 球迷圈-人列表 adapter
 */
public class GroundMemberListApter extends BaseAdapter {
	private Context context;
	/**
	 * Row data. Null gives zero rows, but any non-null array is indexed directly by getView.
	 */
	private Member[] lstMember;
	private FocusListener listener;
	/**
	 * Ids of members that are already followed. setIsFocus scans this list for every row, so it
	 * must not be null once rows are drawn.
	 */
	private ArrayList<Long> idList = new ArrayList<Long>();
	public ImageLoader imageLoader;
	private HashMap<String, String> provinceMap;
	private HashMap<String, String> cityMap;
	public GroundMemberListApter(Context context, Member[] lstMember,ArrayList<Long> idList) {
		super();
		this.context = context;
		this.lstMember = lstMember;
		this.idList = idList;
		// Throws ClassCastException unless the Context implements FocusListener, so this adapter
		// can only be built from such a host.
		listener = (FocusListener) context;
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultBackgroup(R.drawable.default_user);
		imageLoader.setFailBackgroup(R.drawable.default_user);
		// Builds the region maps only when either one is missing. They may still be null
		// afterwards, and setFromCity covers that case with its fallback text.
		if (MainApplication.getInstance().getProvinceMap() == null
				|| MainApplication.getInstance().getCityMap() == null) {
			MainApplication.getInstance().initProvinceMap();
		}
		provinceMap = MainApplication.getInstance().getProvinceMap();
		cityMap = MainApplication.getInstance().getCityMap();
	}
	public void update(Member[] lstMember,ArrayList<Long> idList){
		this.lstMember = lstMember;
		this.idList = idList;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a new row is inflated and has its child views looked up. Recycled rows reuse the
		// Holder kept in the view's tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ground_member_list_item_layout, null);
			holder.imgFansListItemIcon = (ImageView) convertView
					.findViewById(R.id.imgFansListItemIcon);
			holder.txtFansListItemName = (TextView) convertView
					.findViewById(R.id.txtFansListItemName);
			holder.imgOnLineIcon = (ImageView) convertView
					.findViewById(R.id.iv_onLine);
			holder.btnFocus = (Button) convertView
					.findViewById(R.id.btnEnter);
			holder.ivEmail = (ImageView) convertView
					.findViewById(R.id.ivSendMessage);
			holder.city = (TextView) convertView.findViewById(R.id.txtMemberCity);
			holder.tvSex = (TextView) convertView.findViewById(R.id.txtMemberSex);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Hides the message and follow controls on the logged-in member's own row. When nobody is
		// logged in, every row shows them. Every branch sets visibility, because a recycled row
		// may still carry the other state.
		if (MainApplication.getInstance().getMember() != null) {
				if (lstMember[position].getMemberId().equals(MainApplication.getInstance().getMember().getMemberId())) {
					holder.ivEmail.setVisibility(View.GONE);
					holder.btnFocus.setVisibility(View.GONE);
				} else {
					holder.ivEmail
							.setVisibility(View.VISIBLE);
					holder.btnFocus.setVisibility(View.VISIBLE);
				}
			
		} else {
			holder.ivEmail.setVisibility(View.VISIBLE);
			holder.btnFocus.setVisibility(View.VISIBLE);
		}
		// 绑定姓名
		holder.txtFansListItemName.setText(lstMember[position].getNickName());
		// A null sex shows as female. "0" or "男" shows as male, and any other value also shows as
		// female.
		if(lstMember[position].getSex() == null){
			holder.tvSex.setText("女");
		} else if(lstMember[position].getSex().equals("0") || lstMember[position].getSex().equals("男")){
			holder.tvSex.setText("男");
		} else {
			holder.tvSex.setText("女");
		}
		setFromCity(lstMember[position], holder);
		// 显示头像
		imageLoader.setBackgroup(lstMember[position].getAvatar(),
				holder.imgFansListItemIcon);
		if (lstMember[position].getAvatar() == null) {
			// 如果没有的话，我们默认的显示一个本地图片，放在drawable中
			holder.imgFansListItemIcon
					.setBackgroundResource(R.drawable.default_user);
		}
		// 是否在线
		setIsOnline(holder, lstMember[position].getNickName());
		setIsFocus(holder, lstMember[position]);
		// The listeners capture this call's final position. A reused row is re-bound on every
		// getView, so a tap always reports the row's current index.
		holder.btnFocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.getMemberFocus(position);
				}
			}
		});
		holder.ivEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.getMemberEmail(position);
				}
			}
		});
		return convertView;
	}
	/**
	 * Builds "来自" followed by the province name and the city name found for the code. A code
	 * present only in cityMap gives "来自" plus that city, and a code in neither map gives "来自"
	 * alone. Missing maps or a null code give the fixed fallback text instead.
	 */
	private void setFromCity(Member member, Holder holder) {
		if (provinceMap == null || cityMap == null) {
			holder.city.setText("来自火星");
		} else {
			if (member.getLastCity() == null) {
				holder.city.setText("来自火星");
			} else {
				String code = member.getLastCity();
				String province= "";
				String city = "";
				if (provinceMap.containsKey(code)) {
					province = provinceMap.get(code);
				}
				if (cityMap.containsKey(code)) {
					city = cityMap.get(code);
				}
				holder.city.setText("来自"+province+city);
			}
		}
		
	}
	
	/** 判断此关注球员是否已经添加 */
	private void  setIsFocus(Holder holder,Member member){
		// A linear scan using Long.equals, so ids match by value and not by object. A null member
		// id throws at the equals call.
		Long id = member.getMemberId();
		boolean boo = false;
		for (int i = 0; i < idList.size(); i++) {
			if(id.equals(idList.get(i))){
				boo =  true;
				break;
			}
		}
		if (boo) {
			holder.btnFocus.setText("已关注");
			holder.btnFocus.setBackgroundResource(R.drawable.btn_into);
		} else {
			holder.btnFocus.setText("+关注");
			holder.btnFocus.setBackgroundResource(R.drawable.btn_enter);
		}
	}
	
	/**
	 * Compares the given string with each entry of the application's online list, fetching the
	 * list again on every pass. A match shows the online icon; otherwise the away icon is shown.
	 */
	private void setIsOnline(Holder holder, String memberId) {
		boolean boo = false;
		for (int i = 0; i < MainApplication.getInstance().getOnLineFocusMemberList().size(); i++) {
			if(memberId.equals(MainApplication.getInstance().getOnLineFocusMemberList().get(i))){
				boo = true;
				break;
			}
		}
		if (boo) {
			holder.imgOnLineIcon.setBackgroundResource(R.drawable.on_lineicon);
		} else {
			holder.imgOnLineIcon.setBackgroundResource(R.drawable.leave_lineicon);
		}
	}
	
	private class Holder {
		private ImageView imgOnLineIcon,imgFansListItemIcon,ivEmail;
		private TextView txtFansListItemName, tvSex, city;
		private Button btnFocus;
	}
	
	/**
	 * Implemented by the hosting Context. Both callbacks receive only the row position, so the
	 * host must resolve it against the same array it gave this adapter.
	 */
	public interface FocusListener {
		public void getMemberEmail(int position);
		public void getMemberFocus(int position);
	}
}
