/*
 * Mutable JSON bean bundling arrays of Banner and Notice objects with four Integer values. Unknown
 * JSON properties are ignored, and any value absent from the input stays null.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Home {
	private Banner[] banners;
	private Notice[] notices;
	/**
	 * Wrapper types rather than int, so callers must handle null before unboxing these four
	 * values.
	 */
	private Integer places;
	private Integer events;
	private Integer newId;
	private Integer messageId;

	public Banner[] getBanners() {
		return banners;
	}

	public void setBanners(Banner[] banners) {
		this.banners = banners;
	}

	public Notice[] getNotices() {
		return notices;
	}

	public void setNotices(Notice[] notices) {
		this.notices = notices;
	}

	public Integer getPlaces() {
		return places;
	}

	public void setPlaces(Integer places) {
		this.places = places;
	}

	public Integer getEvents() {
		return events;
	}

	public void setEvents(Integer events) {
		this.events = events;
	}

	public Integer getNewId() {
		return newId;
	}

	public void setNewId(Integer newId) {
		this.newId = newId;
	}

	public Integer getMessageId() {
		return messageId;
	}

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}

}
