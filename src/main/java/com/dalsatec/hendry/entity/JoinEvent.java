/*
 * Pairs an event ID with the member taking part. eventId is an Integer object, so a missing value
 * arrives as null rather than zero.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 参加活动
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JoinEvent {
	private Integer eventId;
	private Member member;

	public Integer getEventId() {
		return eventId;
	}

	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

}
