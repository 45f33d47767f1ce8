/*
 * Private message as sent to and received from the server in JSON. ChatGet receives arrays of it,
 * and ChatPost sends one. crtDate is kept as the server's string rather than parsed, and unknown
 * JSON properties are ignored.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 私信
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Chat {
	private Integer id;
	private Long memberId;// 发送者ID
	private Long friendId;// 接收者ID
	private String content;// 内容
	private String crtDate;// 发送时间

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

	public Long getFriendId() {
		return friendId;
	}

	public void setFriendId(Long friendId) {
		this.friendId = friendId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCrtDate() {
		return crtDate;
	}

	public void setCrtDate(String crtDate) {
		this.crtDate = crtDate;
	}

}
