/*
 * Groups two recommendation lists, one per platform, both typed as RecommendAndroid arrays. The
 * arrays are stored and returned by reference.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendApp {
	private RecommendAndroid[] android;
	private RecommendAndroid[] iPhone;

	public RecommendAndroid[] getAndroid() {
		return android;
	}

	public void setAndroid(RecommendAndroid[] android) {
		this.android = android;
	}

	public RecommendAndroid[] getiPhone() {
		return iPhone;
	}

	public void setiPhone(RecommendAndroid[] iPhone) {
		this.iPhone = iPhone;
	}

}
