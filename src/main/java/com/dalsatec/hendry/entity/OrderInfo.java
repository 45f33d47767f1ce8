/*
 * Order request body that ties a member to a sign-up through memberId and signId, plus a total and
 * a note.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 订单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderInfo {
	private Long memberId;
	private Long signId;
	/**
	 * The amount is kept as text exactly as given; nothing here parses or rounds it.
	 */
	private String total;
	private String note;

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getSignId() {
		return signId;
	}

	public void setSignId(Long signId) {
		this.signId = signId;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
