/*
 * Models an event with its title, category code, two pairs of date strings, free-text who, what
 * and place fields, a contact phone, a city, the owning club's ID, the initiating member, details,
 * a schedule, counters, a public value and a URL. startDate/endDate and sDate/eDate are separate
 * fields, and nothing here copies one pair into the other, so a caller that needs both must set
 * both. No date is parsed. Counters and clubId are Integer objects, so they are null until set.
 * Unknown JSON properties are ignored.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 活动
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Event implements Serializable {
	private Integer id;
	private String title;
	private String category;// g为比赛, i为约球
	private String startDate;
	private String endDate;
	private String sDate;// 提交的开始时间
	private String eDate;// 提交的结束时间
	private String who;
	private String what;
	/**
	 * place is a plain String here, while Games and CouponDetai hold their place as a Venue
	 * object.
	 */
	private String place;
	private String tel;
	private String city;
	private Integer clubId;
	private Member member;// 发起人
	private Detail[] details;
	private String crtDate;
	private String schedule;
	private Integer partake;// 参加人数
	private Integer comments;// 评论数
	private String publicValue;
	private String url;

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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/**
	 * The accessor names keep the lowercase letter after get and set, so Jackson reads and writes
	 * these properties as sDate and eDate.
	 */
	public String getsDate() {
		return sDate;
	}

	public void setsDate(String sDate) {
		this.sDate = sDate;
	}

	public String geteDate() {
		return eDate;
	}

	public void seteDate(String eDate) {
		this.eDate = eDate;
	}

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	public String getWhat() {
		return what;
	}

	public void setWhat(String what) {
		this.what = what;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Integer getClubId() {
		return clubId;
	}

	public void setClubId(Integer clubId) {
		this.clubId = clubId;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public Detail[] getDetails() {
		return details;
	}

	public void setDetails(Detail[] details) {
		this.details = details;
	}

	public String getCrtDate() {
		return crtDate;
	}

	public void setCrtDate(String crtDate) {
		this.crtDate = crtDate;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public Integer getPartake() {
		return partake;
	}

	public void setPartake(Integer partake) {
		this.partake = partake;
	}

	public Integer getComments() {
		return comments;
	}

	public void setComments(Integer comments) {
		this.comments = comments;
	}

	public String getPublicValue() {
		return publicValue;
	}

	public void setPublicValue(String publicValue) {
		this.publicValue = publicValue;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
