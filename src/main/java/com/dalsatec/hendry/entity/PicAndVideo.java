/*
 * Result of an upload, carrying only the returned url string; extra JSON keys are ignored.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 上传结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PicAndVideo {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
