/*
 * Serializable tag bean with id, name and creation and update times, bound by Jackson with unknown
 * keys ignored.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 标签
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tag implements Serializable {
	private Integer id;
	private String name;
	/**
	 * Both dates are kept as unparsed strings in whatever format the server sends.
	 */
	private String crtDate;
	private String upDate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCrtDate() {
		return crtDate;
	}

	public void setCrtDate(String crtDate) {
		this.crtDate = crtDate;
	}

	public String getUpDate() {
		return upDate;
	}

	public void setUpDate(String upDate) {
		this.upDate = upDate;
	}

}
