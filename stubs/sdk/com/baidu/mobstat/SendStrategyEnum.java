/*
 * Stand-in for the Baidu mobile statistics SDK's log send strategy (com.baidu.mobstat.SendStrategyEnum).
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
