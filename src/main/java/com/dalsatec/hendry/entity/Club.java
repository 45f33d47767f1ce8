/*
 * Club as read from JSON, with its name, icon, notice, official flag, admin member and counts of
 * members, discussions and events. It implements Serializable, so it can be passed in
 * Java-serialized form. Jackson ignores properties the class does not declare. The counts are
 * boxed Integers and stay null when the JSON omits them.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 俱乐部
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Club implements Serializable {
	private Integer id;
	private String name;// 名称
	private String icon;// 图标
	private String notice;// 公告
	/**
	 * Compared as a string; this class defines no constant for the value.
	 */
	private String official;// o为官方
	private Member admin;// 管理员
	/**
	 * Member count; null rather than 0 when the server leaves it out.
	 */
	private Integer ms;// 成员数
	private Integer discussions;// 话题数
	private Integer events;// 活动数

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getOfficial() {
		return official;
	}

	public void setOfficial(String official) {
		this.official = official;
	}

	public Member getAdmin() {
		return admin;
	}

	public void setAdmin(Member admin) {
		this.admin = admin;
	}

	public Integer getMs() {
		return ms;
	}

	public void setMs(Integer ms) {
		this.ms = ms;
	}

	public Integer getDiscussions() {
		return discussions;
	}

	public void setDiscussions(Integer discussions) {
		this.discussions = discussions;
	}

	public Integer getEvents() {
		return events;
	}

	public void setEvents(Integer events) {
		this.events = events;
	}

}
