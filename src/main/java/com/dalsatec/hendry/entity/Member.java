/*
 * Models a member's account and profile as exchanged with the server: login data, personal and
 * contact details, linked social account names and IDs, bonus points, last city, a category code,
 * follow and topic counters, an identity array and the client app. Jackson fills it and skips
 * unknown properties. The class is Serializable, and clone gives a shallow copy. Other entities
 * such as Comment, Entry, Focus and JoinClub nest a Member to say who acts. The counters are
 * Integer objects that stay null until set, while bonusPoint starts at zero.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 会员信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Member implements Serializable, Cloneable {
	private Long memberId;// 会员ID
	private String loginName;// 登录名
	private String password;// 密码(MD5)
	private String email;// 邮箱
	private String name;// 真实姓名
	private String nickName;// 昵称
	private String avatar;// 头像
	private String sex;// 性别
	private String address;// 地址
	private String mobile;// 手机
	private String birth;// 生日
	private String introduce;// 个人简介
	private String qq;// QQ
	private String tqq;// 腾讯微博
	private String tqqId;// 腾讯微博ID
	private String tsina;// 新浪微博
	private String tsinaId;// 新浪微博ID
	/**
	 * Initialised to 0L, so a Member built in code, or read from JSON without this property,
	 * reports zero points. An explicit JSON null still replaces it with null through the setter.
	 */
	private Long bonusPoint = 0L;// 积分
	private String lastCity;// 最后所在城市
	private String category;// 类别, o为官方
	private Integer focus;// 关注数
	private Integer fans;// 粉丝数
	private Integer discussions;// 话题数
	/**
	 * A Member and its clones share this one array, because clone copies the reference. Replace
	 * the array rather than editing it when a clone must differ.
	 */
	private String[] identitys;// 身份
	private String app;// 客户端

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getTqq() {
		return tqq;
	}

	public void setTqq(String tqq) {
		this.tqq = tqq;
	}

	public String getTqqId() {
		return tqqId;
	}

	public void setTqqId(String tqqId) {
		this.tqqId = tqqId;
	}

	public String getTsina() {
		return tsina;
	}

	public void setTsina(String tsina) {
		this.tsina = tsina;
	}

	public String getTsinaId() {
		return tsinaId;
	}

	public void setTsinaId(String tsinaId) {
		this.tsinaId = tsinaId;
	}

	public Long getBonusPoint() {
		return bonusPoint;
	}

	public void setBonusPoint(Long bonusPoint) {
		this.bonusPoint = bonusPoint;
	}

	public String getLastCity() {
		return lastCity;
	}

	public void setLastCity(String lastCity) {
		this.lastCity = lastCity;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Integer getFocus() {
		return focus;
	}

	public void setFocus(Integer focus) {
		this.focus = focus;
	}

	public Integer getFans() {
		return fans;
	}

	public void setFans(Integer fans) {
		this.fans = fans;
	}

	public Integer getDiscussions() {
		return discussions;
	}

	public void setDiscussions(Integer discussions) {
		this.discussions = discussions;
	}

	public String[] getIdentitys() {
		return identitys;
	}

	public void setIdentitys(String[] identitys) {
		this.identitys = identitys;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	/**
	 * 浅拷贝, 用于修改资料时保留原对象
	 */
	@Override
	public Object clone() {
		try {
			// Object.clone copies every field value as is. The Strings and boxed numbers that get
			// shared cannot change, so identitys is the only mutable field both copies see.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot happen while the class implements Cloneable. The checked exception is
			// rethrown unchecked so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

}
