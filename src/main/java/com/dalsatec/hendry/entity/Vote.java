/*
 * Serializable vote option with its title, vote count, box and deadline. Jackson maps it and
 * ignores unknown keys. Two setters write endDate: setEndDate for normal binding and seteDate for
 * client code.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 投票项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Vote implements Serializable {
	private Integer id;
	private String title;// 选项
	/**
	 * Boxed, so it is null rather than 0 when the JSON omits the count.
	 */
	private Integer count;// 票数
	/**
	 * Any value other than "s" is not treated as the single-choice marker by that comparison.
	 */
	private String box;// s为单选
	private String endDate;// 截止时间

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

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getBox() {
		return box;
	}

	public void setBox(String box) {
		this.box = box;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/**
	 * 设置截止时间, 同setEndDate
	 */
	@JsonIgnore
	public void seteDate(String eDate) {
		this.endDate = eDate;
	}

}
