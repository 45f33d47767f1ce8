/*
 * Venue bean that Jackson fills from server JSON and Android can pass between components as a
 * Parcelable or as Serializable. writeToParcel and CREATOR.createFromParcel walk the fields in the
 * same fixed order, and the reader takes each value back by position, not by name. Adding,
 * removing or reordering a field means changing both methods in step, or later fields read the
 * wrong bytes. The yes/no flags coupon, order and vip stay as strings, while collect is a
 * primitive boolean.
 */
package com.dalsatec.hendry.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 球房
 * (stability: Parcelable自带的getStability(), 不是JSON字段)
 */
@JsonIgnoreProperties(value = { "stability" }, ignoreUnknown = true)
public class Venue implements Parcelable, Serializable {
	private Integer id;
	private String name;
	private String addr;// 地址
	private String tel;
	private Double latitude;
	private Double longitude;
	private String price;
	private String intro;
	private String score;
	private String[] pictures;
	// Flags are strings compared against "1", not booleans, so a null or other value counts as not
	// set.
	private String coupon;// 1为有优惠券
	private String order;// 1为可预订
	private String vip;// 1为会员卡球房
	// Primitive boolean, so it is false when the JSON omits it.
	private boolean collect;// 是否已收藏
	private String distance;// 距离(km)
	private Integer clubId;
	private String clubName;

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

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * 没有图片时返回空数组, 不返回null
	 */
	public String[] getPictures() {
		// When the field is null a new empty array is built on each call, so writes to it are not
		// kept.
		return pictures == null ? new String[0] : pictures;
	}

	public void setPictures(String[] pictures) {
		this.pictures = pictures;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public Integer getClubId() {
		return clubId;
	}

	public void setClubId(Integer clubId) {
		this.clubId = clubId;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	@Override
	public int describeContents() {
		// Returning 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Uses writeValue instead of writeInt so a null id survives the round trip; readValue
		// restores null in the same slot.
		dest.writeValue(id);
		dest.writeString(name);
		dest.writeString(addr);
		dest.writeString(tel);
		// Latitude and longitude go through writeValue for the same reason: they may be null.
		dest.writeValue(latitude);
		dest.writeValue(longitude);
		dest.writeString(price);
		dest.writeString(intro);
		dest.writeString(score);
		// A null field is written as a null array and read back as null; getPictures still gives
		// an empty array then.
		dest.writeStringArray(pictures);
		dest.writeString(coupon);
		dest.writeString(order);
		dest.writeString(vip);
		// Encoded as 1 or 0; the reader treats only 1 as true.
		dest.writeInt(collect ? 1 : 0);
		dest.writeString(distance);
		dest.writeValue(clubId);
		dest.writeString(clubName);
	}

	// Android finds this through a public static field named CREATOR; renaming it or making it
	// non-static breaks unparceling.
	public static final Parcelable.Creator<Venue> CREATOR = new Parcelable.Creator<Venue>() {

		@Override
		public Venue createFromParcel(Parcel source) {
			Venue venue = new Venue();
			// readValue needs a class loader to rebuild the boxed value; the cast matches the type
			// written at that position.
			venue.id = (Integer) source.readValue(Integer.class.getClassLoader());
			venue.name = source.readString();
			venue.addr = source.readString();
			venue.tel = source.readString();
			venue.latitude = (Double) source.readValue(Double.class.getClassLoader());
			venue.longitude = (Double) source.readValue(Double.class.getClassLoader());
			venue.price = source.readString();
			venue.intro = source.readString();
			venue.score = source.readString();
			// createStringArray pairs with writeStringArray and returns null if a null array was
			// written.
			venue.pictures = source.createStringArray();
			venue.coupon = source.readString();
			venue.order = source.readString();
			venue.vip = source.readString();
			// Matches the 1/0 encoding in writeToParcel.
			venue.collect = source.readInt() == 1;
			venue.distance = source.readString();
			venue.clubId = (Integer) source.readValue(Integer.class.getClassLoader());
			venue.clubName = source.readString();
			return venue;
		}

		@Override
		public Venue[] newArray(int size) {
			// Lets the framework allocate typed arrays of venues when unparceling lists.
			return new Venue[size];
		}
	};

}
