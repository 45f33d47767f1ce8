/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu, jfeinstein10).
 * A small working replacement: a FrameLayout holding the menu view behind the content view.
 * showMenu makes the menu visible and moves the content aside by the menu width, so the menu
 * can be seen and tapped; showContent (or a tap on the moved content) hides the menu again.
 * The listeners are called when the state changes. Look settings are accepted and, apart from
 * mode and widths, have no effect.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu is on the left and the content moves right (the default). */
	public static final int LEFT = 0;
	/** The menu is on the right and the content moves left. */
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mMode = LEFT;
	private int mBehindWidth = 0;
	private int mBehindOffset = 0;
	private boolean mMenuShowing = false;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		mAbove = new FrameLayout(context) {
			// While the menu shows, a tap on the moved content closes the menu and goes no further.
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return mMenuShowing;
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				if (mMenuShowing) {
					if (ev.getAction() == MotionEvent.ACTION_UP) {
						showContent();
					}
					return true;
				}
				return super.onTouchEvent(ev);
			}
		};
		addView(mBehind, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mAbove, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	public View getContent() {
		return mAbove;
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	public View getMenu() {
		return mBehind;
	}

	public void setMode(int mode) {
		mMode = mode;
		if (mMenuShowing) {
			placeMenu();
		}
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getContext().getResources().getDimensionPixelSize(resId));
	}

	public void setShadowDrawable(int resId) {
	}

	public void setShadowWidth(int width) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		showMenu(true);
	}

	/** The animate flag is accepted; the menu shows at once. */
	public void showMenu(boolean animate) {
		placeMenu();
		if (!mMenuShowing) {
			mMenuShowing = true;
			if (mOpenedListener != null) {
				mOpenedListener.onOpened();
			}
		}
	}

	public void showContent() {
		mBehind.setVisibility(View.GONE);
		mAbove.setTranslationX(0);
		if (mMenuShowing) {
			mMenuShowing = false;
			if (mClosedListener != null) {
				mClosedListener.onClosed();
			}
		}
	}

	/** Shows the menu on its side, as wide as set (or the width less the offset), and moves the content by that width. */
	private void placeMenu() {
		int total = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int menuWidth = mBehindWidth > 0 ? Math.min(mBehindWidth, total) : total - mBehindOffset;
		mBehind.setLayoutParams(new FrameLayout.LayoutParams(menuWidth,
				ViewGroup.LayoutParams.MATCH_PARENT, mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
		mBehind.setVisibility(View.VISIBLE);
		mAbove.setTranslationX(mMode == RIGHT ? -menuWidth : menuWidth);
	}
}
