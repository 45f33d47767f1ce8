/*
 * Carries one comment or reply on a topic: the author, the text, a thumbnail, an entry string, the
 * target topic ID, a referenced ID and a level. EntryCommentList holds these as replies under a
 * top-level comment. The Integer fields stay null when absent from JSON, so unbox them only after
 * a null check.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 话题评论
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EntryComment {
	private Member member;
	private String content;
	private String thumbnail;
	private String entry;
	private Integer entryId;
	private Integer refId;
	private Integer level;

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

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public Integer getEntryId() {
		return entryId;
	}

	public void setEntryId(Integer entryId) {
		this.entryId = entryId;
	}

	public Integer getRefId() {
		return refId;
	}

	public void setRefId(Integer refId) {
		this.refId = refId;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

}
