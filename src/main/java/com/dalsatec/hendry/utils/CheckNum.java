package com.dalsatec.hendry.utils;

import java.util.regex.Pattern;

/**
 * @描述 : 校验字符串内容
 */
public class CheckNum {

	/**
	 * 汉字（CJK统一汉字）
	 */
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/**
	 * @param type 2：是否含有汉字
	 * @param s 要校验的字符串，null 视为不符合
	 * @return type 2 时，s 至少含有一个汉字返回 true；其它 type 返回 false
	 */
	public static boolean judge(int type, String s) {
		if (s == null) {
			return false;
		}
		switch (type) {
		case 2:
			return CHINESE.matcher(s).find();
		default:
			return false;
		}
	}
}
