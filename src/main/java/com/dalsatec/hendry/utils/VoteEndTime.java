package com.dalsatec.hendry.utils;

import android.widget.TextView;

import com.dalsatec.hendry.entity.Vote;

/**
 * @描述 : 显示投票截止日期
 */
public class VoteEndTime {

	/**
	 * Shows "截止日期:" and the date part (before the first space) of the first option's end date.
	 * No options or no end date clears the label.
	 */
	public static void initVoteEndDate(Vote[] votes, TextView tv) {
		if (votes != null && votes.length > 0 && votes[0].getEndDate() != null) {
			String[] s = votes[0].getEndDate().split(" ");
			if (s.length > 0) {
				tv.setText("截止日期:" + s[0]);
			} else {
				tv.setText("");
			}
		} else {
			tv.setText("");
		}
	}
}
