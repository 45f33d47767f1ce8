/*
 * Carries one comment on a news item: the item's ID, the commenting member, the text, a group
 * value and a creation time. The time is kept as a raw String, so no date parsing or formatting
 * happens here. Every field is stored as given, with no checks, and unknown JSON properties are
 * dropped.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 资讯评论
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment {
	private Integer projectId;// 资讯ID
	private Member member;
	private String content;
	private String group;
	private String crtDate;// 评论时间

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getCrtDate() {
		return crtDate;
	}

	public void setCrtDate(String crtDate) {
		this.crtDate = crtDate;
	}

}
