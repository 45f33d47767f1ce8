/*
 * Holds six public, non-final int codes for loading modes, numbered one through six.
 */
package com.dalsatec.hendry.utils;

/**
 *选啊个使用的加载模式
 */
public class StartMode {

	public static int ON_NEXT_ON = 1;
	public static int NEXT_ON_NEXT = 2;
	public static int LEFT_RIGHT_LEFT = 3;
	public static int RIGHT_LEFT_RIGHT = 4;
	public static int LEFT_RIGHT = 5;
	public static int RIGHT_LEFT = 6;
	
}
