/*
 * One live-chat message with sender nickname, text and time, mapped by Jackson with unknown keys
 * ignored.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 直播聊天消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SendMessage {
	private String nickName;// 发送者昵称
	private String message;// 内容
	/**
	 * The time is plain text; no format is parsed or enforced here.
	 */
	private String date;// 时间

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
