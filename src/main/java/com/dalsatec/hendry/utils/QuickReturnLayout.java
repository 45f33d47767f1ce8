/*
 * FrameLayout whose touch interception is set from outside: onInterceptTouchEvent just returns the
 * flag set through setInterceptTouchEvent.
 */
package com.dalsatec.hendry.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class QuickReturnLayout extends FrameLayout implements
		QuickReturnInterceptor {

	/**
	 * False by default, so children receive touches until a caller turns interception on. While
	 * true, the layout takes touch events away from its children.
	 */
	private boolean mIntercept = false;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mIntercept;
	}
	
	public QuickReturnLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setInterceptTouchEvent(boolean isIntercept) {
		mIntercept = isIntercept;
	}

}
