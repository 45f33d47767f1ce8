/*
 * Plain bean for one news entry, filled by Jackson from server JSON. Keys with no matching setter
 * are dropped rather than failing the parse, so extra server fields leave it intact.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 资讯
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class News {
	/**
	 * Boxed Integer, so a missing id stays null rather than 0.
	 */
	private Integer id;
	private String title;
	private String description;
	private String thumbnail;
	private String source;
	private String url;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
