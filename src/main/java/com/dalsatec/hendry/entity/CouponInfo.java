/*
 * Names a coupon kind with its category code, display name and quota. All three are Strings, so a
 * quota must be parsed before it is used as a number, and unknown JSON properties are ignored.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 优惠券的种类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponInfo implements Serializable {
	private String category;// f, d, c
	private String name;
	private String quota;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQuota() {
		return quota;
	}

	public void setQuota(String quota) {
		this.quota = quota;
	}

}
