/*
 * Pairs an int position with a MyVoteLinearLayout view for one option on the vote screen; Jackson
 * annotations are present but unknown keys are ignored.
 */
package com.dalsatec.hendry.entity;

import com.dalsatec.hendry.widget.MyVoteLinearLayout;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 投票界面中的选项(仅客户端使用)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VoteItemVoteList {
	private int pos;
	private MyVoteLinearLayout mv;

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public MyVoteLinearLayout getMv() {
		return mv;
	}

	public void setMv(MyVoteLinearLayout mv) {
		this.mv = mv;
	}

}
