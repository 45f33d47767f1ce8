/*
 * Lists clubs from a Club array, showing name, member, topic and event counts, an icon, an
 * optional badge and an enter-or-join button. idList holds the club ids that get the enter-style
 * button. clubIdList, when it is present, holds the ids that show the badge. The button click is
 * passed to the hosting context, which must implement clubImgListener, with the row position.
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
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.utils.ImageLoader;

import java.util.ArrayList;

public class GroundClubListAdapter extends BaseAdapter {

	private ArrayList<Integer> idList = new ArrayList<Integer>();
	private ArrayList<Integer> clubIdList;
	private Context context;
	private Club[] clubs;
	private clubImgListener listener;
	public ImageLoader imageLoader;

	public interface clubImgListener {
		public void getEnterClub(int position);
	}

	public GroundClubListAdapter(Context context, Club[] clubs, ArrayList<Integer> idList) {
		this.context = context;
		this.clubs = clubs;
		// The context is cast to the listener, so a context that does not implement
		// clubImgListener makes this constructor throw ClassCastException.
		listener = (clubImgListener) context;
		this.idList = idList;
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultBackgroup(R.drawable.default_club);
		imageLoader.setFailBackgroup(R.drawable.default_club);
	}

	public GroundClubListAdapter(Context context, Club[] clubs, ArrayList<Integer> idList, ArrayList<Integer> clubIdList) {
		this.context = context;
		this.clubs = clubs;
		listener = (clubImgListener) context;
		this.idList = idList;
		this.clubIdList = clubIdList;
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultBackgroup(R.drawable.default_club);
		imageLoader.setFailBackgroup(R.drawable.default_club);
	}

	public void update(Club[] clubs, ArrayList<Integer> idList, ArrayList<Integer> clubIdList) {
		this.clubs = clubs;
		this.idList = idList;
		this.clubIdList = clubIdList;
		notifyDataSetChanged();
	}

	/**
	 * This two-argument form keeps the current clubIdList, so badges stay as they were.
	 */
	public void update(Club[] clubs, ArrayList<Integer> idList) {
		this.clubs = clubs;
		this.idList = idList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return clubs == null ? 0 : clubs.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0. Rows are identified only by
		// the position passed to getEnterClub.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Read directly from the array, so it must match the length getCount reported.
		Club club = clubs[position];
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ground_club_list_item_layout, null);
			holder.imgClub = (ImageView) convertView.findViewById(R.id.imgClub);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.imgClubIcon);
			holder.tvName = (TextView) convertView.findViewById(R.id.txtClunName);
			holder.tvMemberCount = (TextView) convertView.findViewById(R.id.tvMemberCount);
			holder.tvTopicCount = (TextView) convertView.findViewById(R.id.tvTopicCount);
			holder.tvEventCount = (TextView) convertView.findViewById(R.id.tvEventCount);
			holder.btnEnter = (Button) convertView.findViewById(R.id.btnEnter);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Without a clubIdList, every badge is hidden. With one, getId's int is boxed to an
		// Integer and matched by value through contains.
		if (clubIdList == null) {
			holder.ivIcon.setVisibility(View.GONE);
		} else {
			if (clubIdList.contains(club.getId())) {
				holder.ivIcon.setVisibility(View.VISIBLE);
			} else {
				holder.ivIcon.setVisibility(View.GONE);
			}
		}

		holder.tvName.setText(club.getName() == null ? "" : club.getName());
		// Missing counts are shown as "0", not as blank.
		holder.tvMemberCount.setText(club.getMs() == null ? "0" : "" + club.getMs());
		holder.tvTopicCount.setText(club.getDiscussions() == null ? "0" : "" + club.getDiscussions());
		holder.tvEventCount.setText(club.getEvents() == null ? "0" : "" + club.getEvents());

		// A null or empty icon sets the default drawable directly and skips the loader.
		if (club.getIcon() != null && !club.getIcon().equals("")) {
			imageLoader.setBackgroup(club.getIcon(), holder.imgClub);
		} else {
			holder.imgClub.setBackgroundResource(R.drawable.default_club);
		}
		setIsEnter(holder, clubs[position]);

		// The listener is replaced on every bind, so a reused button reports the position it
		// currently shows.
		holder.btnEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.getEnterClub(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Scans idList in a straight line. Each stored Integer is unboxed against the int id, so ids
	 * are compared by value. idList must not be null here, because this runs for every row. A
	 * match gives the "进入" label with the into background, otherwise the "加入" label with the enter
	 * background.
	 */
	private void setIsEnter(Holder holder, Club club) {
		int id = club.getId();
		boolean boo = false;
		for (int i = 0; i < idList.size(); i++) {
			if (id == idList.get(i)) {
				boo = true;
				break;
			}
		}
		if (boo) {
			holder.btnEnter.setText("进入");
			holder.btnEnter.setBackgroundResource(R.drawable.btn_into);
		} else {
			holder.btnEnter.setText("加入");
			holder.btnEnter.setBackgroundResource(R.drawable.btn_enter);
		}
	}

	private class Holder {
		private ImageView imgClub;
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvMemberCount;
		private TextView tvTopicCount;
		private TextView tvEventCount;
		private Button btnEnter;
	}
}
