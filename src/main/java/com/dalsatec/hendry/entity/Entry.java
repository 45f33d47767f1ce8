/*
 * Models a topic as exchanged with the server: title, text, author, its own club and the clubs it
 * was published to, attached details, tags, vote options, counters and several plain values.
 * Nested fields are other entity beans, so one JSON document fills the whole tree. Counters and
 * IDs are Integer rather than int, so a missing value stays null and must be checked before
 * unboxing. Dates are raw Strings.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 话题
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Entry implements Serializable {
	private Integer id;
	private String title;// 标题
	private String name;
	private String content;// 内容
	private String crtDate;// 发表时间
	private Member owner;// 发表人
	private Club club;// 所属俱乐部
	/**
	 * club and clubs are independent fields; setting one never updates the other.
	 */
	private Club[] clubs;// 发布到的俱乐部
	private Member[] members;
	/**
	 * Arrays are stored and returned by reference, so changing an element of a returned array
	 * changes this entry's own data.
	 */
	private Detail[] details;// 图片等
	private DisTag[] disTags;// 标签
	private Vote[] votes;// 投票项
	/**
	 * praises and comments are not recomputed from any array here; they hold whatever count was
	 * set.
	 */
	private Integer praises;// 赞数
	private Integer comments;// 评论数
	private Integer ref;
	private String col;
	private String city;
	private String entry;// 类别
	private Integer value;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCrtDate() {
		return crtDate;
	}

	public void setCrtDate(String crtDate) {
		this.crtDate = crtDate;
	}

	public Member getOwner() {
		return owner;
	}

	public void setOwner(Member owner) {
		this.owner = owner;
	}

	public Club getClub() {
		return club;
	}

	public void setClub(Club club) {
		this.club = club;
	}

	public Club[] getClubs() {
		return clubs;
	}

	public void setClubs(Club[] clubs) {
		this.clubs = clubs;
	}

	public Member[] getMembers() {
		return members;
	}

	public void setMembers(Member[] members) {
		this.members = members;
	}

	public Detail[] getDetails() {
		return details;
	}

	public void setDetails(Detail[] details) {
		this.details = details;
	}

	public DisTag[] getDisTags() {
		return disTags;
	}

	public void setDisTags(DisTag[] disTags) {
		this.disTags = disTags;
	}

	public Vote[] getVotes() {
		return votes;
	}

	public void setVotes(Vote[] votes) {
		this.votes = votes;
	}

	public Integer getPraises() {
		return praises;
	}

	public void setPraises(Integer praises) {
		this.praises = praises;
	}

	public Integer getComments() {
		return comments;
	}

	public void setComments(Integer comments) {
		this.comments = comments;
	}

	public Integer getRef() {
		return ref;
	}

	public void setRef(Integer ref) {
		this.ref = ref;
	}

	public String getCol() {
		return col;
	}

	public void setCol(String col) {
		this.col = col;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

}
