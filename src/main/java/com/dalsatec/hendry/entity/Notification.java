/*
 * Serializable wrapper around a single key string, bound by Jackson with unknown keys skipped, so
 * it can also be stored as a Bundle extra.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 推送通知
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notification implements Serializable {
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
