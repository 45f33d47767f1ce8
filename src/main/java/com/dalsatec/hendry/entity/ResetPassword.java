/*
 * Request body for a password change: the member id plus the old and new password strings. Jackson
 * maps it and ignores extra keys.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 修改密码
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResetPassword {
	/**
	 * Boxed Long, so an unset member stays null instead of 0.
	 */
	private Long memberId;
	private String oldPassword;// 原密码
	private String password;// 新密码

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
