/*
 * Represents one matchup within a stage: its play time, home and guest team names, a score and a
 * reference to the Game stage it belongs to. The teams and the score are free-text Strings, so the
 * score is never split into numbers here.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 对阵
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GamePlay {
	private Game game;
	private String playTime;
	private String homeTeam;
	private String guestTeam;
	private String score;

	public Game getGame() {
		return game;
	}

	public void setGame(Game game) {
		this.game = game;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(String homeTeam) {
		this.homeTeam = homeTeam;
	}

	public String getGuestTeam() {
		return guestTeam;
	}

	public void setGuestTeam(String guestTeam) {
		this.guestTeam = guestTeam;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

}
