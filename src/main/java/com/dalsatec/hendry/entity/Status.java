/*
 * Generic status reply from the server: status, error message, code and category as strings. It
 * also has a client-side list position. Jackson ignores any other keys.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 服务器返回的状态
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Status {
	private String status;// success, error, back
	private String errorMessage;// 错误信息
	/**
	 * Kept as a string, so compare it with equals rather than as a number.
	 */
	private String code;// 状态码
	private String category;// 类别
	/**
	 * Boxed Integer, so it stays null until client code or the JSON sets it.
	 */
	private Integer position;// 列表中的位置(客户端使用)

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

}
