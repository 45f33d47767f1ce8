/*
 * Describes one recommended Android app: name, pack, download url, startFlag and thumbnail, all
 * kept as strings. Jackson fills it and drops unknown keys.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 推荐应用
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendAndroid {
	private String appName;
	private String pack;
	private String url;
	/**
	 * Kept as a raw string; nothing in this class reads or interprets it.
	 */
	private String startFlag;
	private String thumbnail;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPack() {
		return pack;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStartFlag() {
		return startFlag;
	}

	public void setStartFlag(String startFlag) {
		this.startFlag = startFlag;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
