/*
 * Carries one feedback submission: the sender's member ID, a category, the text and an app value.
 * memberId is a Long object, the same type as Member.memberId, and stays null when no member is
 * given. Nothing here requires any field.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 意见反馈
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Feedback {
	private Long memberId;
	private String category;
	private String content;
	private String app;

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

}
