/*
 * Holds a web-page request to jump into a client module: type picks the module and id the item to
 * open; Jackson binds it and skips unknown keys.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 网页跳转到客户端模块
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModuleJump {
	private String type;// discussion, event, vip, coupon
	private Integer id;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
