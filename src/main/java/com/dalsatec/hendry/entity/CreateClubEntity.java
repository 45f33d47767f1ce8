/*
 * Gathers the input for creating a club: the requesting member, a category, a name, content text,
 * a phone number and a Club object. Jackson maps these by their getter and setter names and drops
 * unknown JSON properties. No field is checked or required here, so empty or null values pass
 * straight through to whatever consumes the request.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 创建俱乐部
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateClubEntity {
	private Member member;
	private String category;
	private String name;
	private String content;
	private String tel;
	private Club club;

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public Club getClub() {
		return club;
	}

	public void setClub(Club club) {
		this.club = club;
	}

}
