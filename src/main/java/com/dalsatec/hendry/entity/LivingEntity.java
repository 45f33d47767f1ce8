/*
 * Describes one live broadcast: a title, a url, an image URL and a status string. The URLs are
 * kept as plain Strings with no validation. liveStatus is compared as text, so check it with
 * equals rather than ==.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 直播
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LivingEntity {
	private String title;
	private String url;
	private String imgUrl;
	private String liveStatus;// being, before

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(String liveStatus) {
		this.liveStatus = liveStatus;
	}

}
