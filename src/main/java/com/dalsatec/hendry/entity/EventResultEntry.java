/*
 * Read-only record of one ranked result in a match, read from JSON with unknown properties
 * ignored. It has only getters, so nothing in this class sets its fields after construction.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 赛事成绩
 * 
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventResultEntry {
	private Long id;// 成绩的ID
	private Long matchId;// 赛事的ID
	private Long memberId;// 用户的Id
	private Integer ranking;// 成绩的排名
	private String name;// 用户的名字
	private String oname;// 成绩的名字
	private String img;// 用户的头像

	public Long getId() {
		return id;
	}

	public Long getMatchId() {
		return matchId;
	}

	public Long getMemberId() {
		return memberId;
	}

	public Integer getRanking() {
		return ranking;
	}

	public String getName() {
		return name;
	}

	public String getOname() {
		return oname;
	}

	public String getImg() {
		return img;
	}

}
