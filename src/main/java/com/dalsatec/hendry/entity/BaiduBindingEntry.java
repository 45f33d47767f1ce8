/*
 * Holds a member's push-service binding ids for JSON exchange. The ids are plain strings. Jackson
 * ignores unknown properties when reading it, so extra server fields do not cause an error.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 百度推送绑定信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaiduBindingEntry {
	private Long memberId;
	private String appId;
	private String userId;
	private String channelId;

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

}
