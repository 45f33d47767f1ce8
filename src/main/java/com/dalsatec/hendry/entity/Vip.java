/*
 * One membership card type: its id and the rules text in detals. Jackson skips unknown keys.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 会员卡的种类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Vip {
	private Integer id;
	private String detals;// 规则

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDetals() {
		return detals;
	}

	public void setDetals(String detals) {
		this.detals = detals;
	}

}
