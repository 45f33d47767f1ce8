/*
 * Holds a live score line for two sides, with paired fields ending in 1 and 2: player name, sp
 * value, avatar and score. board is a single value shared by both sides. score1 and score2 are
 * Integer objects, so either may be null when the JSON omits it; unbox only after a null check.
 * Keep the suffixes aligned, so player1 goes with sp1, score1 and avatar1.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 直播比分
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Match {
	private String player1;
	private String player2;
	private String sp1;
	private String sp2;
	private String board;
	private Integer score1;
	private Integer score2;
	private String avatar1;
	private String avatar2;

	public String getPlayer1() {
		return player1;
	}

	public void setPlayer1(String player1) {
		this.player1 = player1;
	}

	public String getPlayer2() {
		return player2;
	}

	public void setPlayer2(String player2) {
		this.player2 = player2;
	}

	public String getSp1() {
		return sp1;
	}

	public void setSp1(String sp1) {
		this.sp1 = sp1;
	}

	public String getSp2() {
		return sp2;
	}

	public void setSp2(String sp2) {
		this.sp2 = sp2;
	}

	public String getBoard() {
		return board;
	}

	public void setBoard(String board) {
		this.board = board;
	}

	public Integer getScore1() {
		return score1;
	}

	public void setScore1(Integer score1) {
		this.score1 = score1;
	}

	public Integer getScore2() {
		return score2;
	}

	public void setScore2(Integer score2) {
		this.score2 = score2;
	}

	public String getAvatar1() {
		return avatar1;
	}

	public void setAvatar1(String avatar1) {
		this.avatar1 = avatar1;
	}

	public String getAvatar2() {
		return avatar2;
	}

	public void setAvatar2(String avatar2) {
		this.avatar2 = avatar2;
	}

}
