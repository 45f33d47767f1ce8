/*
 * Serializable record of one round between a player and an opponent, read from JSON with unknown
 * properties ignored. Each field pairs a player value with its opponent counterpart, and the class
 * offers getters only.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventTurnInfo implements Serializable {
	private Integer id;// id
	/**
	 * Primitive boolean, so it reads false whenever no value has been set, unlike the Integer
	 * fields, which stay null.
	 */
	private boolean confirm;// 是否待确认点数
	private String name;// 用户名
	private String vsName;// vs用户名
	private String pic;// 头像
	private String vsPic;// vs头像
	private Integer point;// 分数
	private Integer vsPoint;// vs分数
	private String result;// vs结果
	private Integer turn;// 局序号为0,1....

	public Integer getId() {
		return id;
	}

	public boolean isConfirm() {
		return confirm;
	}

	public String getName() {
		return name;
	}

	public String getVsName() {
		return vsName;
	}

	public String getPic() {
		return pic;
	}

	public String getVsPic() {
		return vsPic;
	}

	public Integer getPoint() {
		return point;
	}

	public Integer getVsPoint() {
		return vsPoint;
	}

	public String getResult() {
		return result;
	}

	public Integer getTurn() {
		return turn;
	}
}
