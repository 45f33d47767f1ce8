/*
 * A ScrollView that intercepts touches only when its own interception test and a gesture detector
 * both agree, so sideways drags stay with child views. The detector's callback latches canScroll
 * to false once a scroll step moves more in X than in Y, and ACTION_UP clears the latch for the
 * next gesture.
 */
package com.dalsatec.hendry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	private GestureDetector mGestureDetector = new GestureDetector(
			new YScrollDetector());

	OnTouchListener mGestureListener;
	private boolean canScroll = true;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// Because && short-circuits, the detector only receives events that the ScrollView itself
		// would intercept.
		return super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);
	}

	// Only intercepts while the gesture is mainly vertical
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Once false, canScroll stays false for the rest of the gesture; distanceX 8 with
			// distanceY 3 turns it off until ACTION_UP.
			if (canScroll) {
				if (Math.abs(distanceY) >= Math.abs(distanceX))
					canScroll = true;
				else
					canScroll = false;
			}
			return canScroll;
		}
	}
}
