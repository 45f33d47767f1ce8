/*
 * Sign-up form for an event, with the applicant's own details, payment state, order number and an
 * optional team. It is Serializable and so is TeamMember, so the whole object including
 * teamMembers can be serialized as one piece. Jackson maps it and drops unknown keys.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 赛事报名信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignUpInfo implements Serializable {
	private Long id;
	/**
	 * Despite the plural name this holds one Long value.
	 */
	private Long memberIds;
	private String name;
	/**
	 * Boxed, so it can also be null when the field was not sent.
	 */
	private Integer sex;// 1男 0女
	private String phone;
	private String idNo;
	private String stuId;
	private String leaderName;
	/**
	 * Boxed Boolean that is null when unknown; compare with Boolean.TRUE instead of unboxing,
	 * which throws on null.
	 */
	private Boolean payed;
	/**
	 * Order number as a string, kept with the sign-up so a later payment step can refer to it.
	 */
	private String orderNumber;
	/**
	 * Null when no team is sent; each entry is a TeamMember with its own contact details.
	 */
	private TeamMember[] teamMembers;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getMemberIds() {
		return memberIds;
	}

	public void setMemberIds(Long memberIds) {
		this.memberIds = memberIds;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getStuId() {
		return stuId;
	}

	public void setStuId(String stuId) {
		this.stuId = stuId;
	}

	public String getLeaderName() {
		return leaderName;
	}

	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}

	public Boolean getPayed() {
		return payed;
	}

	public void setPayed(Boolean payed) {
		this.payed = payed;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public TeamMember[] getTeamMembers() {
		return teamMembers;
	}

	public void setTeamMembers(TeamMember[] teamMembers) {
		this.teamMembers = teamMembers;
	}

}
