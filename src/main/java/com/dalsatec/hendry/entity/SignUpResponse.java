/*
 * Result of a sign-up or an order: a status string, the new signId and the order number. Unknown
 * keys are ignored.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 报名或下单的结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignUpResponse {
	private String status;
	/**
	 * Boxed Long that stays null when the server returns no sign-up id.
	 */
	private Long signId;
	private String orderNumber;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getSignId() {
		return signId;
	}

	public void setSignId(Long signId) {
		this.signId = signId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

}
