/*
 * Sign-in info that carries just an img string; unknown JSON keys are skipped.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 签到信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerSignInfo {
	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
