package com.dalsatec.hendry.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * @描述 : 时间过滤，把 yyyy-MM-dd HH:mm:ss 转成"刚刚"、"n分钟前"等
 */
public class TimeFilter {

	/**
	 * Input is "yyyy-MM-dd HH:mm:ss" in Shanghai time. Times in the future and less than a minute
	 * ago give "刚刚"; then minutes, hours and up to 15 days ago; older times give "yyyy/MM/dd".
	 * Text that does not parse is returned as it is ("" for null).
	 */
	public static String converTime(String strTime) {
		if (strTime == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Date time;
		try {
			time = sdf.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return strTime;
		}
		long diff = new Date().getTime() - time.getTime();
		// 未来的时间和一分钟以内都算刚刚
		if (diff < 1000 * 60) {
			return "刚刚";
		}
		long minutes = (diff / (1000 * 60)) % 60;
		long hours = (diff / (1000 * 60 * 60)) % 24;
		long day = diff / (1000 * 60 * 60 * 24);
		if (day == 0) {
			if (hours != 0) {
				return hours + "小时前";
			}
			return minutes + "分钟前";
		}
		if (day <= 15) {
			return day + "天前";
		}
		SimpleDateFormat out = new SimpleDateFormat("yyyy/MM/dd");
		out.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return out.format(time);
	}
}
