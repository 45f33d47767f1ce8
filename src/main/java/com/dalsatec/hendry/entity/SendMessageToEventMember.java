/*
 * Request body for messaging the members of an event: the event id, the sending member and the
 * text.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 给活动成员发消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SendMessageToEventMember {
	/**
	 * id is an Integer while memberId is a Long, so the two are not interchangeable.
	 */
	private Integer id;
	private Long memberId;
	private String message;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
