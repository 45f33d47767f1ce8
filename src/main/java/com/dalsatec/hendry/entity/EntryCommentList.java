/*
 * Represents a top-level topic comment with its ID, author, text, time string and thumbnail, plus
 * an array of EntryComment replies. When the JSON omits the replies, the array stays null rather
 * than empty, so check for null before looping over it. Unknown properties are skipped.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 话题评论及回复
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EntryCommentList {
	private Integer id;
	private Member member;
	private String content;
	private String crtDate;
	private String thumbnail;
	private EntryComment[] comments;// 回复

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public String getCrtDate() {
		return crtDate;
	}

	public void setCrtDate(String crtDate) {
		this.crtDate = crtDate;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public EntryComment[] getComments() {
		return comments;
	}

	public void setComments(EntryComment[] comments) {
		this.comments = comments;
	}

}
