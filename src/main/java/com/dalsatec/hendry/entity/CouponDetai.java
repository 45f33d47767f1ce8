/*
 * Describes a coupon as a venue issues it: the coupon kind, the issuing venue, usage and end times
 * kept as raw strings, and free-text details. Coupon nests one of these and this class nests a
 * CouponInfo, giving the chain member coupon, then venue coupon, then coupon kind. Unknown JSON
 * properties are ignored, and colored and colorCode start as false and 0.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 球房的优惠券
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponDetai implements Serializable {
	private Integer id;
	private CouponInfo coupon;
	private Venue place;
	/**
	 * useTime and endTime are never parsed or compared here, so any date checks belong to callers.
	 */
	private String useTime;
	private String endTime;
	private String details;
	private boolean colored;// 客户端使用
	private int colorCode;// 客户端使用

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public CouponInfo getCoupon() {
		return coupon;
	}

	public void setCoupon(CouponInfo coupon) {
		this.coupon = coupon;
	}

	public Venue getPlace() {
		return place;
	}

	public void setPlace(Venue place) {
		this.place = place;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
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
