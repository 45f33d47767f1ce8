/*
 * Wraps the status string of a payment result; Jackson ignores any other keys.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 支付结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayStatus {
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
