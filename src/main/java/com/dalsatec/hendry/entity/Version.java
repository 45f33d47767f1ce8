/*
 * Version record with code, name, description and url, bound by Jackson with unknown keys ignored.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 版本
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Version {
	/**
	 * Primitive int, so a missing value becomes 0, which is lower than any positive version code.
	 */
	private int verCode;
	private String verName;
	private String description;
	private String url;

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
