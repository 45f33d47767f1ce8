/*
 * Models one stage of a competition with its ID, name, an Integer status code, start and end date
 * strings and an array of GamePlay matchups. GameList groups stages under a name, and each
 * GamePlay can also reference its Game. status is null until set, so check it before comparing it
 * with a primitive.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 比赛阶段
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Game {
	private Integer id;
	private String name;
	private Integer status;// 0, 1
	private String startDate;
	private String endDate;
	private GamePlay[] gamePlays;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public GamePlay[] getGamePlays() {
		return gamePlays;
	}

	public void setGamePlays(GamePlay[] gamePlays) {
		this.gamePlays = gamePlays;
	}

}
