/*
 * Shows one row per card with its sequence number, two buttons and a grid of venues, and reports
 * taps through OnCardClickListener. A single NewestCardRoomGriAdapter is built in the constructor
 * and attached to the grid of every row, so all rows show the same venue array. The update
 * overloads replace the cards, the venues or both, refresh the list and forward the venues to that
 * shared grid adapter. Click handlers are attached again on each bind so they carry the row's
 * current position.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Card;
import com.dalsatec.hendry.entity.Venue;
import com.dalsatec.hendry.widget.GridViewEx;

public class MemberAreaCardListAdapter extends BaseAdapter {

	private Card[] cards;
	private Context context;
	private NewestCardRoomGriAdapter gridAdapter;
	private Venue[] venues;
	private OnCardClickListener listener;

	public MemberAreaCardListAdapter(Context context, Card[] cards,
			Venue[] venues, OnCardClickListener listener) {
		super();
		this.context = context;
		this.cards = cards;
		this.venues = venues;
		this.listener = listener;
		// gridAdapter is always null at this point, so exactly one grid adapter is created for
		// each list adapter.
		if (gridAdapter == null) {
			gridAdapter = new NewestCardRoomGriAdapter(context, venues);
		}

	}

	public MemberAreaCardListAdapter(Context context, Card[] cards,
			OnCardClickListener listener) {
		super();
		this.context = context;
		this.cards = cards;
		this.listener = listener;
		if (gridAdapter == null) {
			// This constructor leaves venues null, so the grid adapter starts with no venues until
			// update(Venue[]) or update(Card[], Venue[]) supplies them.
			gridAdapter = new NewestCardRoomGriAdapter(context, venues);
		}

	}

	public void update(Card[] cards) {
		this.cards = cards;
		notifyDataSetChanged();
	}

	public void update(Venue[] venues) {
		this.venues = venues;
		notifyDataSetChanged();
		if (gridAdapter != null) {
			gridAdapter.update(venues);
		}
	}

	public void update(Card[] cards, Venue[] venues) {
		this.cards = cards;
		this.venues = venues;
		notifyDataSetChanged();
		if (gridAdapter != null) {
			gridAdapter.update(venues);
		}
	}

	@Override
	public int getCount() {
		return cards == null ? 0 : cards.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	class ViewHolder {

		private TextView tvNewRoomTips;

		private TextView tvCardSeq;

		private Button btnCardRule;
		private Button btnCardRoomNearBy;

		private GridViewEx gridNewestRoom;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Card card = cards[position];
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.member_card_item_layout, null);
			vh = new ViewHolder();
			vh.btnCardRoomNearBy = (Button) convertView
					.findViewById(R.id.btnCardRoomNearBy);
			vh.btnCardRule = (Button) convertView
					.findViewById(R.id.btnCardRule);
			vh.tvCardSeq = (TextView) convertView.findViewById(R.id.tvCardSeq);
			vh.gridNewestRoom = (GridViewEx) convertView
					.findViewById(R.id.gridNewestRoom);
			vh.tvNewRoomTips = (TextView) convertView.findViewById(R.id.tvNewRoomTips);
			convertView.setTag(vh);
		} else {
			vh=(ViewHolder) convertView.getTag();
		}
		// With no venues the tip text is hidden, but the grid keeps whatever adapter it already
		// has.
		if (venues == null || venues.length == 0) {
			vh.tvNewRoomTips.setVisibility(View.GONE);
		} else {
			vh.tvNewRoomTips.setVisibility(View.VISIBLE);
			// The shared adapter is attached the first time a row's grid is bound. A grid that
			// already has it just gets the current venues pushed to it again.
			if (vh.gridNewestRoom.getAdapter() == null) {
				vh.gridNewestRoom.setAdapter(gridAdapter);
			} else {
				gridAdapter.update(venues);
			}

		}
		// Concatenating with an empty string turns the sequence into text before it reaches
		// setText.
		vh.tvCardSeq.setText(card.getSequence()+"");
		vh.gridNewestRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The inner position parameter shadows the row position, so this reports the
				// tapped venue's index in the grid, not the card index.
				listener.onNewestRoomBtnClick(position);
			}
		});
		vh.btnCardRule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The final row position captured by this handler tells the listener which card's
				// button was pressed. The listener must be non-null by the time any tap happens.
				listener.onRuleBtnClick(position);
			}
		});
		vh.btnCardRoomNearBy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onNearbyBtnClick(position);
			}
		});
		return convertView;
	}

	/**
	 * The rule and nearby callbacks receive an index into the current cards array. The newest-room
	 * callback receives an index into the venues of the shared grid.
	 */
	public interface OnCardClickListener {
		void onRuleBtnClick(int cardPosition);

		void onNearbyBtnClick(int cardPosition);

		void onNewestRoomBtnClick(int roomPosition);
	}
}
