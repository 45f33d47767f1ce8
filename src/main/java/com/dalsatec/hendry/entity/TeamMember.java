/*
 * One team member's name, sex, phone, ID number and student id. It implements Serializable because
 * SignUpInfo holds an array of these, and serializing a SignUpInfo with members needs every
 * element to be serializable.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 队员
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TeamMember implements Serializable {
	private String name;
	/**
	 * Boxed Integer, so a missing value is null rather than 0.
	 */
	private Integer sex;
	private String tel;
	private String idNo;
	private String stuId;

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

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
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

}
