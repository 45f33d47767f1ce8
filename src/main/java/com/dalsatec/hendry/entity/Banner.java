/*
 * Describes one home-page banner as Jackson reads it from JSON. entry names the banner type, value
 * and url go with it, and thumbail holds the image. Unknown JSON properties are ignored.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 首页广告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Banner {
	private String title;
	private String entry;// dis, info, game, view
	private String value;
	private String url;
	private String thumbail;// 图片

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbail() {
		return thumbail;
	}

	public void setThumbail(String thumbail) {
		this.thumbail = thumbail;
	}

}
