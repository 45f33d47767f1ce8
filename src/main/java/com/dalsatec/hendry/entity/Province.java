/*
 * One province and its cities, bound by Jackson with unknown keys ignored.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 省份
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Province {
	private String province;
	/**
	 * Array of City entries; it stays null if the JSON omits the key, so callers must check before
	 * iterating.
	 */
	private City[] cities;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public City[] getCities() {
		return cities;
	}

	public void setCities(City[] cities) {
		this.cities = cities;
	}

}
