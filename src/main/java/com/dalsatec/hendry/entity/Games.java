/*
 * Describes a tournament as offered for sign-up: titles, category and status codes, whether
 * sign-up is open, an entry fee, several entry limits, dates, a venue and an address, organizers,
 * contact details, rules, award, level, thumbnail and a match number. price is a BigDecimal, so
 * the fee keeps exact decimal digits without binary floating-point rounding. The limits are
 * Integer objects and stay null when the JSON omits them, so check them before unboxing. signable
 * is a primitive and reads false until set. All dates are plain Strings.
 */
package com.dalsatec.hendry.entity;

import java.math.BigDecimal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 赛事
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Games {
	/**
	 * id is a Long here, unlike the Integer IDs of Event and Game.
	 */
	private Long id;
	private String title;
	private String gameTitle;
	private String category;
	private String status;
	private boolean signable;// 是否可报名
	private BigDecimal price;// 报名费
	/**
	 * limit, teamLimit, teamMinLimit, manLimit and womenLimit are independent values. No check
	 * here keeps teamMinLimit at or below teamLimit, or the two gender limits within limit.
	 */
	private Integer limit;
	private Integer teamLimit;
	private Integer teamMinLimit;
	private Integer manLimit;
	private Integer womenLimit;
	private String startDate;
	private String endDate;
	private String signedDate;
	/**
	 * address is a plain String beside place, a Venue. The two are set separately and nothing
	 * keeps them in agreement.
	 */
	private String address;
	private Venue place;
	private String organizers;
	private String tel;
	private String rules;
	private String award;
	private String level;
	private String thumbnail;
	private String matchNumber;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGameTitle() {
		return gameTitle;
	}

	public void setGameTitle(String gameTitle) {
		this.gameTitle = gameTitle;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * This boolean getter uses the get prefix instead of is; both bean introspection and Jackson
	 * accept that, so the property is still named signable.
	 */
	public boolean getSignable() {
		return signable;
	}

	public void setSignable(boolean signable) {
		this.signable = signable;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public Integer getTeamLimit() {
		return teamLimit;
	}

	public void setTeamLimit(Integer teamLimit) {
		this.teamLimit = teamLimit;
	}

	public Integer getTeamMinLimit() {
		return teamMinLimit;
	}

	public void setTeamMinLimit(Integer teamMinLimit) {
		this.teamMinLimit = teamMinLimit;
	}

	public Integer getManLimit() {
		return manLimit;
	}

	public void setManLimit(Integer manLimit) {
		this.manLimit = manLimit;
	}

	public Integer getWomenLimit() {
		return womenLimit;
	}

	public void setWomenLimit(Integer womenLimit) {
		this.womenLimit = womenLimit;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getSignedDate() {
		return signedDate;
	}

	public void setSignedDate(String signedDate) {
		this.signedDate = signedDate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Venue getPlace() {
		return place;
	}

	public void setPlace(Venue place) {
		this.place = place;
	}

	public String getOrganizers() {
		return organizers;
	}

	public void setOrganizers(String organizers) {
		this.organizers = organizers;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getMatchNumber() {
		return matchNumber;
	}

	public void setMatchNumber(String matchNumber) {
		this.matchNumber = matchNumber;
	}

}
