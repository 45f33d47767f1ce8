/*
 * Holds only the name of one expression entry; Jackson fills it and skips any other JSON
 * properties.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 表情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Expression {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
