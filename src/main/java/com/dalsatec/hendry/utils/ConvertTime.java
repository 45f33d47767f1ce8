/*
 * Turns a "yyyy-MM-dd HH:mm" timestamp, read as Asia/Shanghai time, into a relative Chinese label
 * for recent times or a slash-separated date for older ones.
 */
package com.dalsatec.hendry.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * @描述 : 时间转换
 */
public class ConvertTime {

	private String strTime;

	public ConvertTime(String strTime) {
		this.strTime = strTime;
	}

	public String conTime() {
		if(strTime == null){
			return "";
		}
		try {
			Date timeNow = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			Date time = sdf.parse(strTime);
			// diff is the elapsed time in milliseconds. Minutes and hours are remainders within
			// the hour and the day, and day counts whole days. For example, 26 hours 5 minutes
			// gives day 1, hours 2 and minutes 5, so the label is 1天前.
			long diff = timeNow.getTime() - time.getTime();
			// 计算分钟
			long minutes = (diff / (1000 * 60)) % 60;
			// 计算小时
			long hours = (diff / (1000 * 60 * 60)) % 24;
			// 计算天数
			long day = diff / (1000 * 60 * 60 * 24);
			// Within the first day, a nonzero hour count takes priority over minutes. Under one
			// minute gives 刚刚.
			if (day == 0) {
				if (hours != 0) {
					return hours + "小时前";
				} else {
					if (minutes < 1) {
						return "刚刚";
					}
					return minutes + "分钟前";
				}
			} else {
				// Up to 15 days prints the day count. Beyond that, and also after a parse failure,
				// the plain date from getTime is returned.
				if (day <= 15) {
					return day + "天前";
				} else if (day > 15) {
					return getTime(strTime);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return getTime(strTime);
	}

	/**
	 * @描述 : 处理时间
	 * @param strTime
	 * @return
	 */
	private String getTime(String strTime) {
		// Splits on '-' and then on a space, turning yyyy-MM-dd HH:mm into yyyy/MM/dd. Input with
		// fewer than two '-' throws ArrayIndexOutOfBoundsException, which conTime does not catch.
		StringBuffer sb = new StringBuffer();
		if (strTime != null) {
			String[] sDate = strTime.split("-");
			String[] ssDate = sDate[2].split(" ");
			sb.append(sDate[0] + "/" + sDate[1] + "/" + ssDate[0]);
		}
		return sb.toString();
	}

}
