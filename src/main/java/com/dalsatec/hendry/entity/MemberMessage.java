/*
 * Represents one message in a member's message list: its ID, a category, a title, body text, a
 * related member, a related object ID and a time string. refId is a bare Integer with no type tag,
 * and refMember may be null, so consumers must check both before following them. Every field is
 * stored as given, and unknown JSON properties are dropped.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 会员消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberMessage {
	private Integer id;
	private String category;// 消息类别
	private String message;// 消息标题
	private String content;// 消息内容
	private Member refMember;// 相关会员
	private Integer refId;// 相关对象ID
	private String crtDate;// 时间

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Member getRefMember() {
		return refMember;
	}

	public void setRefMember(Member refMember) {
		this.refMember = refMember;
	}

	public Integer getRefId() {
		return refId;
	}

	public void setRefId(Integer refId) {
		this.refId = refId;
	}

	public String getCrtDate() {
		return crtDate;
	}

	public void setCrtDate(String crtDate) {
		this.crtDate = crtDate;
	}

}
