/*
 * Wraps a single comment count kept as a String, so callers must parse it before doing arithmetic.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 评论数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentNum {
	private String count;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
