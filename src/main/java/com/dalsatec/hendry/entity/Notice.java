/*
 * Bean for one home-page notice, only an id and a title, bound by Jackson with unknown keys
 * ignored.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 首页公告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notice {
	private Integer id;
	private String title;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
