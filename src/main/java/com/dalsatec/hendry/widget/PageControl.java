/*
 * Lays out its children side by side, each one view wide, and pages between them by scrolling this
 * group horizontally. A drag scrolls directly and is clamped to the first and last page. On
 * release, a fast fling moves one page and a slower release settles on the nearest page, both
 * through snapToScreen. snapToScreen animates with the Scroller, which computeScroll drives frame
 * by frame. mCurrentScreen is the page index shared by layout, touch handling and snapping, and a
 * touch that never becomes a horizontal drag is reported as a click on the current page.
 */
package com.dalsatec.hendry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动切换的分页控件，每个子view占满一屏。切换到新的一屏时回调onScreenSwitched，
 * 点击当前屏时回调onScreenClick。
 */
public class PageControl extends ViewGroup {

	/**
	 * Fling speed in pixels per second, compared with the tracker's velocity; it is not scaled by
	 * screen density.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the page last snapped to; only snapToScreen changes it, and removeAllViews resets
	 * it.
	 */
	private int mCurrentScreen = 0;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mDownX;
	private float mDownY;
	/**
	 * Set once a horizontal move passes the slop, by either onInterceptTouchEvent or onTouchEvent;
	 * on release it decides between snapping and reporting a click.
	 */
	private boolean mIsBeingDragged = false;
	private OnScreenSwitchListener mOnScreenSwitchListener;

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);

		void onScreenClick(int screen);
	}

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PageControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		mOnScreenSwitchListener = listener;
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// Stops any running snap and returns to page 0 without calling the listener, so new
		// children start on the first page.
		mScroller.forceFinished(true);
		mCurrentScreen = 0;
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Every child is exactly this view's width, so page i begins at i * width in onLayout; own
		// height is the exact spec, or else the tallest child.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
					lp == null ? LayoutParams.MATCH_PARENT : lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + width, height);
			left += width;
		}
		if (changed) {
			// After a size change the scroll offset is rebuilt from the page index, since the old
			// offset was a multiple of the old width.
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	/**
	 * 滑动到第screen屏
	 */
	public void snapToScreen(int screen) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// Out-of-range targets are clamped, so callers may pass the current page plus or minus one
		// without checking.
		screen = Math.max(0, Math.min(screen, count - 1));
		int delta = screen * getWidth() - getScrollX();
		// Duration is twice the distance in ms, capped at 600: going from scrollX 100 back to page
		// 0 takes 200 ms, and any move of 300 px or more takes 600 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
		invalidate();
		// The listener fires when the animation starts, not when it ends, and only if the page
		// index actually changes.
		if (screen != mCurrentScreen) {
			mCurrentScreen = screen;
			if (mOnScreenSwitchListener != null) {
				mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's position and asks for another frame, until the
		// Scroller reports the animation done.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			mDownY = ev.getY();
			// Touching down while a snap is still animating intercepts at once, so the user can
			// catch the moving page.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// Only a mostly horizontal move past the slop is taken from the children; vertical
			// moves stay with them.
			if (dx > mTouchSlop && dx > dy) {
				mIsBeingDragged = true;
				mLastMotionX = ev.getX();
				// 左右滑动时不让外层列表上下滚动
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastMotionX = x;
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(x - mDownX) > mTouchSlop) {
				mIsBeingDragged = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mIsBeingDragged) {
				// A finger moving left gives a positive delta and scrolls toward later pages; with
				// three pages 1080 px wide, the offset stays within 0..2160.
				int deltaX = (int) (mLastMotionX - x);
				int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
				int newX = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
				scrollTo(newX, 0);
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				int width = getWidth();
				// Positive velocity means the finger moved right, so the previous page is shown.
				if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
					snapToScreen(mCurrentScreen + 1);
				} else if (width > 0) {
					// Nearest page by rounding: with width 1080, scrollX 1700 gives
					// (1700+540)/1080 = 2, and scrollX 1500 gives 1.
					snapToScreen((getScrollX() + width / 2) / width);
				}
			} else if (mOnScreenSwitchListener != null && getChildCount() > 0) {
				// Reached only when the touch never became a drag.
				mOnScreenSwitchListener.onScreenClick(mCurrentScreen);
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged && getWidth() > 0) {
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			endTouch();
			break;
		}
		return true;
	}

	/**
	 * The tracker is recycled after each gesture; onTouchEvent obtains a fresh one on the next
	 * event.
	 */
	private void endTouch() {
		mIsBeingDragged = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

}
