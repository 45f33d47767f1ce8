/*
 * Groups the stages of one competition under a name; games keeps the order of the JSON array it
 * was read from.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 比赛
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GameList {
	private String name;
	private Game[] games;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Game[] getGames() {
		return games;
	}

	public void setGames(Game[] games) {
		this.games = games;
	}

}
