/*
 * Mutable JSON bean for discussion counts: a hot count with its id array, and a new count with a
 * time string. Integer wrappers let missing JSON fields stay null instead of zero.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroundEntryCountEntity {
	private Integer hotCount;
	private Integer[] hotDiscussionIds;
	private Integer newCount;
	private String newDisTime;

	public Integer getHotCount() {
		return hotCount;
	}

	public void setHotCount(Integer hotCount) {
		this.hotCount = hotCount;
	}

	public Integer[] getHotDiscussionIds() {
		return hotDiscussionIds;
	}

	public void setHotDiscussionIds(Integer[] hotDiscussionIds) {
		this.hotDiscussionIds = hotDiscussionIds;
	}

	public Integer getNewCount() {
		return newCount;
	}

	public void setNewCount(Integer newCount) {
		this.newCount = newCount;
	}

	public String getNewDisTime() {
		return newDisTime;
	}

	public void setNewDisTime(String newDisTime) {
		this.newDisTime = newDisTime;
	}
}
