/*
 * Member card exchanged as JSON: its id, the card number and the Vip it belongs to. Jackson skips
 * properties the class does not declare.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 会员卡
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Card {
	private Integer id;
	private String sequence;// 卡号
	private Vip vip;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public Vip getVip() {
		return vip;
	}

	public void setVip(Vip vip) {
		this.vip = vip;
	}

}
