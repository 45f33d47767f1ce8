/*
 * Mirrors its horizontal scroll offset onto another view each time it scrolls, keeping that view's
 * own vertical offset.
 */
package com.dalsatec.hendry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动时带着另一个View一起滚动（两个互相设置即可双向同步）
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	/**
	 * The view that follows; null turns mirroring off. Only getScrollX and scrollTo are used, so
	 * any view can follow.
	 */
	private View mView;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollView(View view) {
		mView = view;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 位置相同时scrollTo不会再回调，所以互相同步不会来回循环
		if (mView != null && mView.getScrollX() != l) {
			mView.scrollTo(l, mView.getScrollY());
		}
	}
}
