/*
 * Holds the list of venues for one club; Jackson fills it from JSON and skips any properties the
 * class does not declare.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 俱乐部详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClubDetail {
	private Venue[] places;// 俱乐部的场地

	public Venue[] getPlaces() {
		return places;
	}

	public void setPlaces(Venue[] places) {
		this.places = places;
	}

}
