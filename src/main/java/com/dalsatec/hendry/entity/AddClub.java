/*
 * Carries a member and a club id for joining or leaving a club; unknown JSON properties are
 * ignored when it is deserialized.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 加入或退出俱乐部
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddClub {
	private Member member;
	private Integer clubId;

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public Integer getClubId() {
		return clubId;
	}

	public void setClubId(Integer clubId) {
		this.clubId = clubId;
	}

}
