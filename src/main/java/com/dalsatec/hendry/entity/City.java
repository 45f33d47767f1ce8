/*
 * City name paired with its code, read from JSON with unknown properties ignored.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 城市
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class City {
	private String city;
	private String code;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
