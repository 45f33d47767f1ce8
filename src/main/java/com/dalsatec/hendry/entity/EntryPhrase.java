/*
 * Pairs the acting member with a target projectId and an entry string. Every field is stored as
 * given, with no checks, and unknown JSON properties are dropped.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 赞
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EntryPhrase {
	private Member member;
	private Integer projectId;
	private String entry;

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

}
