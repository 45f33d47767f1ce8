/*
 * Mutable JSON bean holding a date string, a club id and two id arrays. The setters store the
 * caller's arrays by reference, and the getters hand back those same arrays.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroundClubStatus {
	/**
	 * Kept as raw text; nothing here parses or checks its format.
	 */
	private String date;
	private Integer clubId;
	private Integer[] toipcId;
	private Integer[] eventId;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getClubId() {
		return clubId;
	}

	public void setClubId(Integer clubId) {
		this.clubId = clubId;
	}

	public Integer[] getToipcId() {
		return toipcId;
	}

	public void setToipcId(Integer[] toipcId) {
		this.toipcId = toipcId;
	}

	public Integer[] getEventId() {
		return eventId;
	}

	public void setEventId(Integer[] eventId) {
		this.eventId = eventId;
	}

}
