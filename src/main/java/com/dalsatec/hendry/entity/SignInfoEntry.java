/*
 * Data for an event sign-in: a photo file plus latitude and longitude. Jackson skips unknown keys.
 */
package com.dalsatec.hendry.entity;

import java.io.File;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 赛事签到
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignInfoEntry {
	private File source;// 照片
	/**
	 * Coordinates are strings, so any number formatting is up to the caller.
	 */
	private String lat;
	private String lng;

	public File getSource() {
		return source;
	}

	public void setSource(File source) {
		this.source = source;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

}
