/*
 * A single vote option row built in code: it inflates the item layout, finds its text, bar and
 * icon views, and reports taps on the whole row to an onVoteLitener. Each tap passes the selection
 * state from before the tap and then inverts it, so the listener sees the old value; setIsSel lets
 * the owner overwrite that state. The remaining setters only write display values into the bound
 * views.
 */
package com.dalsatec.hendry.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Vote;

/**
 * There is no (Context, AttributeSet) constructor, so this view can be created only in code and
 * not from XML.
 */
@SuppressLint("ViewConstructor")
public class MyVoteLinearLayout extends LinearLayout {

	private boolean isSel = false;
	private TextView tvTitle;
	private TextView tvNumberCount;
	private Vote vote;
	private ImageView ivIcon;
	private onVoteLitener voteListener;
	private RelativeLayout rlWhole;
	/**
	 * Zero-based index recorded by setNumberCount and sent back as the x argument of onVote.
	 */
	private int pos;
	private     TextView tvPointCount;
	private     TextView tvPointPercent;
	private  TextView tvPro;
	private int itemPosition;

	public int getItemPosition() {
		return itemPosition;
	}

	public Vote getVote() {
		return vote;
	}

	public void setVote(Vote vote) {
		this.vote = vote;
	}


	public MyVoteLinearLayout(Context context,onVoteLitener voteListener,Vote vote) {
		super(context);
		this.vote=vote;
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.vote_item, this);
		 tvPro = (TextView) findViewById(R.id.pb_seect);
		ivIcon = (ImageView) findViewById(R.id.iv_vote_select_icon);
		tvNumberCount = (TextView) findViewById(R.id.tv_select_count);
		tvTitle = (TextView) findViewById(R.id.tv_select_txt);
		tvPointCount = (TextView) findViewById(R.id.tv_point_count);
		tvPointPercent = (TextView) findViewById(R.id.tv_point_percent);
		rlWhole = (RelativeLayout) findViewById(R.id.rl_whole);
		this.voteListener = voteListener;
		register();
	}

	private void register() {
		rlWhole.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener, a tap does nothing at all, and isSel is not toggled either.
				if (voteListener != null) {

					// Both branches send the current isSel and then invert it; only the new stored
					// value differs.
					if (isSel) {
						voteListener.onVote(isSel, pos, tvTitle.getText()
								.toString(),MyVoteLinearLayout.this,itemPosition);
						isSel = false;
					} else {
						voteListener.onVote(isSel, pos, tvTitle.getText()
								.toString(),MyVoteLinearLayout.this,itemPosition);
						isSel = true;
					}
				}
			}
		});

	}

	public void setNumberCount(int x) {
		// The sum is computed before the string is joined, so the label is one-based: x 0 shows
		// "1" while pos keeps 0.
		tvNumberCount.setText(x + 1 + "");
		pos = x;
	}

	public String getTitle() {
		return tvTitle.getText().toString();
	}

	public void setIsSel(boolean boo) {
		isSel = boo;
	}

	public onVoteLitener getVoteListener() {
		return voteListener;
	}

	public void setVoteListener(onVoteLitener voteListener) {
		this.voteListener = voteListener;
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setIconAble(boolean boo) {
		if (boo) {
			ivIcon.setEnabled(true);
		} else {
			ivIcon.setEnabled(false);
		}
	}
	public void setCheck(boolean boo) {
		if (boo) {
			ivIcon.setBackgroundResource(R.drawable.vote_icon_click);
		} else {
			ivIcon.setBackgroundResource(R.drawable.vote_icon_unclick);
		}
	}
	/**
	 * @param count  本项票数
	 * @param total  总票数
	 */
	public void setIconLength(int count,int total){
		
		RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) tvPro.getLayoutParams();
		// The bar scales linearly up to 200: count 30 of total 120 gives 200 * 0.25 = 50. With
		// total 0, a count of 0 gives NaN, which casts to 0, and a positive count gives Infinity,
		// which casts to Integer.MAX_VALUE.
		linearParams.width =(int) ( 200*((double)count/total));
		tvPro.setLayoutParams(linearParams); 
	}
	
	public void setPro(int count){
		// The percentage arrives already computed; this only appends the percent sign.
		tvPointPercent.setText(count+"%");
	}
	
	public void setCount(int count){
		// The count is shown followed by the unit 票.
		tvPointCount.setText(count+"票");
	}
	
	public void setItemPosition(int itemPostion){
		this.itemPosition=itemPostion;
	}

	/**
	 * Implementations receive the pre-tap selection state, the index from setNumberCount, the
	 * title text, this row, and the owner-assigned itemPosition.
	 */
	public interface onVoteLitener {
		public void onVote(boolean isSel, int x, String value, MyVoteLinearLayout linearLayout, int itemPosition);
	}
}
