/*
 * Wraps a single Tag, so each element of a topic's disTags array appears in JSON as an object with
 * one tag property.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 话题标签
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DisTag implements Serializable {
	private Tag tag;

	public Tag getTag() {
		return tag;
	}

	public void setTag(Tag tag) {
		this.tag = tag;
	}

}
