/*
 * Avatar upload request: the member id, a title and the image file to send. Jackson ignores
 * unknown keys.
 */
package com.dalsatec.hendry.entity;

import java.io.File;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 上传头像
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadAvator {
	private Long memberId;
	private String title;
	/**
	 * A java.io.File rather than text, so it refers to a local file to be sent, not to JSON
	 * content.
	 */
	private File source;// 头像文件

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public File getSource() {
		return source;
	}

	public void setSource(File source) {
		this.source = source;
	}

}
