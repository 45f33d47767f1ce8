/*
 * Correction report for a venue: the venue id plus the corrected name, address, phone and supports
 * text. Unknown keys are ignored.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 球房信息纠错
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VenueFeedBack {
	private Integer id;// 纠错的球房
	private String name;
	private String addr;
	private String tel;
	/**
	 * Sent as one string; no list or structure is parsed here.
	 */
	private String supports;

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

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getSupports() {
		return supports;
	}

	public void setSupports(String supports) {
		this.supports = supports;
	}

}
