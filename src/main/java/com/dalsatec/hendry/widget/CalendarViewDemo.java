/*
 * Holds the displayed month as a Calendar set to its first day. previousMonth and nextMonth move
 * that Calendar, and initCells builds a fresh 6 × 7 grid from it on each call.
 */
package com.dalsatec.hendry.widget;

import com.dalsatec.hendry.entity._calendar;

import java.util.Calendar;

/**
 * 月历数据：当前显示的年月（月份从0起），以及该月6周×7天的格子，每周从星期日开始。
 * 本月的格子whichMonth为0，前后月补位的格子为1
 */
public class CalendarViewDemo {
	private static final int CURRENT_MONTH = 0;
	private static final int OTHER_MONTH = 1;
	private static final int WEEKS = 6;
	private static final int DAYS_OF_WEEK = 7;

	/** 显示月份的1日 */
	private Calendar calendar;

	public CalendarViewDemo() {
		calendar = Calendar.getInstance();
		// Starting on the 1st means add(MONTH) never has to clamp the day, and initCells can count
		// back to Sunday from it.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * @return 月份，0为一月
	 */
	public int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	public void previousMonth() {
		calendar.add(Calendar.MONTH, -1);
	}

	public void nextMonth() {
		calendar.add(Calendar.MONTH, 1);
	}

	/**
	 * 生成当前月的格子，[周][星期几]，星期日为0
	 */
	public _calendar[][] initCells() {
		_calendar[][] cells = new _calendar[WEEKS][DAYS_OF_WEEK];
		Calendar today = Calendar.getInstance();
		// 从包含1日那一周的星期日开始
		Calendar day = (Calendar) calendar.clone();
		// This steps back to the Sunday of that week. For example, if the 1st is a Wednesday
		// (DAY_OF_WEEK 4, SUNDAY 1), it moves back 3 days.
		day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		for (int week = 0; week < WEEKS; week++) {
			for (int weekDay = 0; weekDay < DAYS_OF_WEEK; weekDay++) {
				int y = day.get(Calendar.YEAR);
				int m = day.get(Calendar.MONTH);
				int d = day.get(Calendar.DAY_OF_MONTH);
				// Each cell is compared with the displayed year and month, so the leading and
				// trailing days from neighbouring months get OTHER_MONTH.
				int which = (y == getYear() && m == getMonth()) ? CURRENT_MONTH : OTHER_MONTH;
				_calendar cell = new _calendar(d, which, m, y);
				if (y == today.get(Calendar.YEAR) && m == today.get(Calendar.MONTH)
						&& d == today.get(Calendar.DAY_OF_MONTH)) {
					cell.setToday(true);
				}
				cells[week][weekDay] = cell;
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		return cells;
	}
}
