package com.dalsatec.hendry.utils;

import java.util.regex.Pattern;

/**
 * @描述 : 正则校验
 */
public class RegularUtils {

	/**
	 * 11位手机号码，以1开头，第二位3-9
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 校验手机号码
	 * 
	 * @param phone 手机号，前后空格不算
	 * @return 是11位手机号返回 true
	 */
	public static boolean validatePhone(String phone) {
		if (phone == null) {
			return false;
		}
		return PHONE.matcher(phone.trim()).matches();
	}
}
