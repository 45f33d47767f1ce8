/*
 * Lets a caller turn on or off whether a container intercepts touch events.
 */
package com.dalsatec.hendry.utils;

public interface QuickReturnInterceptor {
	public void setInterceptTouchEvent(boolean isIntercept);

}
