/*
 * Pairs two Member objects for one follow relation. Order matters, because swapping member and
 * fans reverses who follows whom.
 */
package com.dalsatec.hendry.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 关注
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Focus {
	private Member member;// 被关注的会员
	private Member fans;// 粉丝(当前用户)

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public Member getFans() {
		return fans;
	}

	public void setFans(Member fans) {
		this.fans = fans;
	}

}
