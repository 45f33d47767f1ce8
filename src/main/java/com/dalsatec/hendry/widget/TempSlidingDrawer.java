/*
 * A SlidingDrawer whose only addition is openDrawer, a public name for open(); both constructors
 * take the attributes from which the handle and content ids are read.
 */
package com.dalsatec.hendry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * 首页的抽屉，布局中用android:handle和android:content指定把手和内容
 */
public class TempSlidingDrawer extends SlidingDrawer {

	public TempSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TempSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 直接打开抽屉（不带动画）
	 */
	public void openDrawer() {
		open();
	}

}
