/*
 * Holds one name/value pair, used by the details arrays of Entry and Event. Both parts are plain
 * Strings with no checks.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 话题或活动的明细(图片、文字)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Detail implements Serializable {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
