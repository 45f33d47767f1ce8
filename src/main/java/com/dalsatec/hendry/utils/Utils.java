/*
 * Static helpers used across the screens. They convert dp to pixels, clamp ratings to star counts,
 * split and reformat date-time strings, and colour a nickname ahead of a message. They also check
 * mobile numbers, group games by play time and read today's date.
 */
package com.dalsatec.hendry.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dalsatec.hendry.entity.GamePlay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class Utils {

	/**
	 * 消息中昵称的颜色
	 */
	private static final int NICK_NAME_COLOR = Color.rgb(0x2b, 0x7b, 0xc1);

	/**
	 * dp转为px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel before the cast truncates. For example, 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 评分对应的星星个数（0-5）
	 */
	public static int getScore(Double score) {
		if (score == null) {
			return 0;
		}
		// Math.round rounds half up, so 3.5 gives 4 and 4.4 gives 4. The result is then clamped to
		// the range 0 to 5.
		int stars = (int) Math.round(score);
		if (stars < 0) {
			return 0;
		}
		if (stars > 5) {
			return 5;
		}
		return stars;
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss"拆为{年, 月, 日, "HH:mm"}，缺少的部分为""
	 */
	public static String[] printYYMMDD(String dateTime) {
		String[] result = new String[] { "", "", "", "" };
		if (dateTime == null) {
			return result;
		}
		// The string is split on single spaces. parts[0] always exists, so an empty string leaves
		// every field as "".
		String[] parts = dateTime.trim().split(" ");
		String[] date = parts[0].split("-");
		for (int i = 0; i < date.length && i < 3; i++) {
			result[i] = date[i];
		}
		if (parts.length > 1) {
			String time = parts[1];
			// Only the first five characters are kept, so 08:30:00 becomes 08:30. Shorter times
			// are kept whole.
			result[3] = time.length() > 5 ? time.substring(0, 5) : time;
		}
		return result;
	}

	/**
	 * 消息文字：昵称着色后接内容，昵称可为null
	 */
	public static void setTextView(Context context, TextView textView, String nickName, String message) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (nickName != null) {
			builder.append(nickName);
			// The span covers only the nickname's characters. EXCLUSIVE_EXCLUSIVE keeps the space
			// and message appended after it uncoloured.
			builder.setSpan(new ForegroundColorSpan(NICK_NAME_COLOR), 0, nickName.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(" ");
		}
		if (message != null) {
			builder.append(message);
		}
		textView.setText(builder);
	}

	/**
	 * "yyyy-MM-dd HH:mm"转为"yyyy年MM月dd日"，null为""
	 */
	public static String getTime(String dateTime) {
		if (dateTime == null || dateTime.trim().equals("")) {
			return "";
		}
		String[] date = printYYMMDD(dateTime);
		// If the month or day is missing, the input is returned unchanged rather than as a
		// half-built date.
		if (date[1].equals("") || date[2].equals("")) {
			return dateTime;
		}
		return date[0] + "年" + date[1] + "月" + date[2] + "日";
	}

	/**
	 * 是否是手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		if (mobiles == null) {
			return false;
		}
		// After trimming, the string must be exactly 11 digits: a 1, then a digit from 3 to 9,
		// then nine more digits.
		return Pattern.compile("^1[3-9]\\d{9}$").matcher(mobiles.trim()).matches();
	}

	/**
	 * 按比赛时间分组，同一时间的比赛在一组，顺序不变；null为空列表
	 */
	public static List<List<GamePlay>> timeParse(GamePlay[] gamePlays) {
		List<List<GamePlay>> list = new ArrayList<List<GamePlay>>();
		if (gamePlays == null) {
			return list;
		}
		// The map is used only to find an existing group. list holds the groups in first-seen
		// order, and a null play time is grouped with empty-string times.
		Map<String, List<GamePlay>> map = new LinkedHashMap<String, List<GamePlay>>();
		for (GamePlay gamePlay : gamePlays) {
			String key = gamePlay.getPlayTime() == null ? "" : gamePlay.getPlayTime();
			List<GamePlay> group = map.get(key);
			if (group == null) {
				group = new ArrayList<GamePlay>();
				map.put(key, group);
				list.add(group);
			}
			group.add(gamePlay);
		}
		return list;
	}

	/**
	 * 今天的{年, 月, 日}，如{"2014", "06", "10"}
	 */
	public static String[] getCurrentDate() {
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		return date.split("-");
	}

	/**
	 * 本月的天数
	 */
	public static int getCurrentMonthLastDay() {
		Calendar calendar = Calendar.getInstance();
		// This is the actual length of the current month, so February gives 28 or 29.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

}
