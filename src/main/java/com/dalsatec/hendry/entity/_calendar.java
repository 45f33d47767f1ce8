/*
 * Models one day cell of a calendar grid. The constructor fixes the day number, the month tag and
 * the actual month and year. The event list and the today and event flags start empty or false,
 * and the view code fills them in afterwards through the setters.
 */
package com.dalsatec.hendry.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 日历类
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class _calendar implements Serializable {

	/**
	 * Starts as an empty list, so callers can add events without a null check unless setEventList
	 * later stores null.
	 */
	private List<Event> eventList = new ArrayList<Event>();
	private int day;// 日历中的day
	private int whichMonth;// 所属月份标识

	private int month;
	private int year;

	/**
	 * Both flags start false and change only through setToday and setEvent.
	 */
	private boolean isToday = false;
	private boolean isEvent = false;

	/**
	 * Stores the four numbers as given, with no range checks; for example, day 31 with month 2 is
	 * accepted unchanged.
	 */
	public _calendar(int day, int whichMonth, int month, int year) {
		this.day = day;
		this.whichMonth = whichMonth;
		this.month = month;
		this.year = year;
	}

	public List<Event> getEventList() {
		return eventList;
	}

	public void setEventList(List<Event> eventList) {
		this.eventList = eventList;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public boolean isEvent() {
		return isEvent;
	}

	public void setEvent(boolean isEvent) {
		this.isEvent = isEvent;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getWhichMonth() {
		return whichMonth;
	}

	public void setWhichMonth(int whichMonth) {
		this.whichMonth = whichMonth;
	}

	public boolean isToday() {
		return isToday;
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}
}
