/*
 * Checks ConvertTime's labels for times a set number of minutes before now: an age when recent, a
 * slash date when old or unreadable, and empty for null.
 */
package com.dalsatec.hendry.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertTimeTest {

	private static String ago(long minutes) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Fixing the zone keeps the string's wall-clock time independent of the device's zone.
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return sdf.format(new Date(System.currentTimeMillis() - minutes * 60 * 1000));
	}

	@Test
	public void showsHowLongAgoThenThePlainDate() {
		assertEquals("刚刚", new ConvertTime(ago(0)).conTime());
		assertEquals("5分钟前", new ConvertTime(ago(5)).conTime());
		// 90 minutes is expected as 1小时前, so part hours are dropped.
		assertEquals("1小时前", new ConvertTime(ago(90)).conTime());
		assertEquals("1天前", new ConvertTime(ago(26 * 60)).conTime());
		String old = ago(20 * 24 * 60);
		// The first ten characters are the date, so 2013-05-06 12:00 is expected as 2013/05/06.
		assertEquals(old.substring(0, 10).replace('-', '/'), new ConvertTime(old).conTime());
	}

	@Test
	public void unreadableTimeFallsBackToTheDateAndNullToNothing() {
		assertEquals("2013/05/06", new ConvertTime("2013-05-06 late").conTime());
		assertEquals("", new ConvertTime(null).conTime());
	}
}
