/*
 * Represents one coupon held by a member: its own ID, a serial number, a status code and the venue
 * coupon it was issued from. That venue coupon in turn holds the coupon kind. Jackson fills it
 * from JSON and skips unknown properties, and the class is Serializable. colored and colorCode are
 * primitives that read false and 0 until set.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 会员的优惠券
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Coupon implements Serializable {
	private Integer id;
	private CouponDetai coupon;
	private String sequence;// 券号
	/**
	 * status is a String, so compare it with equals, not ==.
	 */
	private String status;// 1, 2, 3
	private boolean colored;// 客户端使用
	private int colorCode;// 客户端使用

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public CouponDetai getCoupon() {
		return coupon;
	}

	public void setCoupon(CouponDetai coupon) {
		this.coupon = coupon;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isColored() {
		return colored;
	}

	public void setColored(boolean colored) {
		this.colored = colored;
	}

	public int getColorCode() {
		return colorCode;
	}

	public void setColorCode(int colorCode) {
		this.colorCode = colorCode;
	}

}
