/*
 * A ListView with one fixed header row that holds a pull-to-refresh tip, with room for an extra
 * view beneath it. Pulling down while the header row is first visible moves the tip through
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH by widening the header's top padding. Releasing far
 * enough enters REFRESHING and sets canRefleash, and onRefreshComplete hides the tip again. Every
 * touch is first offered to the OnScrollOverListener, which can consume it or be told of pulls at
 * the top and bottom. The list acts as its own scroll listener: it tracks whether it is at the
 * top, reports idle stops near the end, and forwards events to the listener set by
 * setOnScrollListener.
 */
package com.dalsatec.hendry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsatec.hendry.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * PullDownView中的列表：只有一个头部行（下拉刷新提示，下面可以放一个额外的头部内容），
 * 下拉到顶部松开时刷新，滚动到底部时通知加载更多。触摸事件交给OnScrollOverListener处理。
 */
public class ScrollOverListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Pull states; state starts at REFRESH_DONE and changes only in pullDown, release and
	 * onRefreshComplete.
	 */
	private static final int PULL_TO_REFRESH = 3;
	private static final int RELEASE_TO_REFRESH = 4;
	private static final int REFRESHING = 5;
	private static final int REFRESH_DONE = 6;

	/**
	 * 手指移动距离和头部露出高度之比
	 */
	private static final int RATIO = 3;

	/**
	 * 松开时处于"松开刷新"状态则为true，由PullDownView读取后清除
	 */
	public static boolean canRefleash = false;

	/**
	 * 是否可以下拉刷新
	 */
	public boolean showRefresh = true;

	private LinearLayout headView;
	private View headContentLayout;
	private LinearLayout llContent;
	private View header;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ProgressBar progressBar;
	private int headContentHeight;

	private int state = REFRESH_DONE;
	/**
	 * True while a pull from the top is being tracked; every release clears it.
	 */
	private boolean isRecored = false;
	/**
	 * Raw screen Y that the pull distance is measured from; it is reset when tracking begins.
	 */
	private int startY;
	private int lastY;
	/**
	 * Updated by onScroll; true while the header row is the first visible row.
	 */
	private boolean isTop = true;

	/**
	 * 离底部还有几行时算作到了底部
	 */
	private int bottomPosition = 0;

	private OnScrollListener onScrollListener;

	/**
	 * A no-op default, so touch handling needs no null check; each callback returns false and
	 * leaves events to the list, and setting null instead would make touch handling throw.
	 */
	private OnScrollOverListener onScrollOverListener = new OnScrollOverListener() {
		public boolean onListViewTopAndPullDown(int delta) {
			return false;
		}

		public boolean onListViewBottomAndPullUp(int delta) {
			return false;
		}

		public boolean onMotionDown(MotionEvent ev) {
			return false;
		}

		public boolean onMotionMove(MotionEvent ev, int delta) {
			return false;
		}

		public boolean onMotionUp(MotionEvent ev) {
			return false;
		}
	};

	public interface OnScrollOverListener {
		boolean onListViewTopAndPullDown(int delta);

		boolean onListViewBottomAndPullUp(int delta);

		boolean onMotionDown(MotionEvent ev);

		boolean onMotionMove(MotionEvent ev, int delta);

		boolean onMotionUp(MotionEvent ev);
	}

	public ScrollOverListView(Context context) {
		super(context);
		init(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.model_pull_listview_head, null);
		headContentLayout = headView.findViewById(R.id.head_contentLayout);
		llContent = (LinearLayout) headView.findViewById(R.id.llcontent);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);

		// 量出刷新提示的高度，用负的上边距藏起来
		measureView(headContentLayout);
		headContentHeight = headContentLayout.getMeasuredHeight();
		// Hidden by a negative top padding equal to its own height; pulling reduces this padding.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headContentLayout.setVisibility(View.INVISIBLE);
		// Added as a non-selectable header, so it occupies position 0 of the list.
		addHeaderView(headView, null, false);

		// The override below only stores the caller's listener, so the list registers itself
		// through super to keep tracking top and bottom.
		super.setOnScrollListener(this);
	}

	public void setOnScrollOverListener(OnScrollOverListener listener) {
		onScrollOverListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	/**
	 * 在刷新提示下面放一个头部内容
	 */
	public void setHeader(View view) {
		llContent.removeAllViews();
		llContent.addView(view);
		header = view;
	}

	public void removeHeader() {
		llContent.removeAllViews();
		header = null;
	}

	public View getHeader() {
		return header;
	}

	public void setBottomPosition(int index) {
		bottomPosition = index;
	}

	public void setDivide() {
		setDivider(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Screen coordinates, which are unaffected when the list and its header move under the
		// finger.
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			// The start point is taken only at the top and when no pull is in progress, so a pull
			// already being tracked keeps its origin.
			if (isTop && !isRecored) {
				startY = y;
			}
			if (onScrollOverListener.onMotionDown(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive delta means the finger moved down.
			int delta = y - lastY;
			lastY = y;
			if (onScrollOverListener.onMotionMove(ev, delta)) {
				return true;
			}
			if (showRefresh) {
				pullDown(y);
				// Even when the listener takes a pull at the top, the list still receives the
				// event, so its own gesture state stays current.
				if (isRecored && delta > 0 && onScrollOverListener.onListViewTopAndPullDown(delta)) {
					super.onTouchEvent(ev);
					return true;
				}
			}
			// A finger moving up with the end of the list in view is offered as a pull at the
			// bottom.
			if (delta < 0 && isBottom()) {
				if (onScrollOverListener.onListViewBottomAndPullUp(delta)) {
					super.onTouchEvent(ev);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Runs before onMotionUp, so canRefleash is already set when the listener handles the
			// release.
			release();
			if (onScrollOverListener.onMotionUp(ev)) {
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void pullDown(int y) {
		int dy = y - startY;
		// The first downward move at the top starts tracking and resets startY here, so the pull
		// distance counts from this point.
		if (!isRecored && state == REFRESH_DONE && isTop && dy > 0) {
			isRecored = true;
			startY = y;
			state = PULL_TO_REFRESH;
			changeHeaderViewByState();
			return;
		}
		if (!isRecored || state == REFRESHING) {
			return;
		}
		// Keeps the list pinned to its top while the tip is being pulled.
		setSelection(0);
		if (state == RELEASE_TO_REFRESH) {
			// Pulling back below the threshold returns to PULL_TO_REFRESH; moving back to or above
			// the start point ends the pull.
			if (dy > 0 && dy / RATIO < headContentHeight) {
				state = PULL_TO_REFRESH;
				changeHeaderViewByState();
			} else if (dy <= 0) {
				state = REFRESH_DONE;
				isRecored = false;
				changeHeaderViewByState();
			}
		} else if (state == PULL_TO_REFRESH) {
			// With RATIO 3 and a 60 px tip, the finger must travel 180 px to reach the release
			// state; at 90 px the padding is -60 + 30 = -30.
			if (dy / RATIO >= headContentHeight) {
				state = RELEASE_TO_REFRESH;
				changeHeaderViewByState();
			} else if (dy <= 0) {
				state = REFRESH_DONE;
				isRecored = false;
				changeHeaderViewByState();
			}
		}
		if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
			// Integer division, so the tip moves one pixel for every RATIO pixels of finger
			// travel.
			headView.setPadding(0, -1 * headContentHeight + dy / RATIO, 0, 0);
		}
	}

	private void release() {
		// Released before reaching the threshold: the tip is hidden again and no refresh starts.
		if (state == PULL_TO_REFRESH) {
			state = REFRESH_DONE;
			changeHeaderViewByState();
		} else if (state == RELEASE_TO_REFRESH) {
			state = REFRESHING;
			changeHeaderViewByState();
			// Stays set until another class reads and clears it; the state stays REFRESHING until
			// onRefreshComplete is called.
			canRefleash = true;
		}
		isRecored = false;
	}

	/**
	 * 刷新完成，收起刷新提示
	 */
	public void onRefreshComplete() {
		state = REFRESH_DONE;
		changeHeaderViewByState();
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case PULL_TO_REFRESH:
			headContentLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			headContentLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			// Zero padding shows the whole tip while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			headContentLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText("正在刷新...");
			break;
		case REFRESH_DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			headContentLayout.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			// Stamped with the current time whenever the state returns to done, including after a
			// pull released early.
			lastUpdatedTextView.setText("最近更新:"
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
			break;
		}
	}

	private boolean isBottom() {
		int count = getCount();
		// Counts as the bottom when the last visible position is within bottomPosition rows of the
		// end; for example, 21 rows with bottomPosition 2 need position 18 or later.
		return count > 0 && getLastVisiblePosition() >= count - 1 - bottomPosition;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		isTop = firstVisibleItem == 0;
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在底部时加载更多
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isBottom()) {
			// Delta 0 marks this as an idle stop, as a finger pull at the bottom always passes a
			// negative delta.
			onScrollOverListener.onListViewBottomAndPullUp(0);
		}
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Measured before the view is attached, with no width limit; the height is exact when
		// fixed in the layout, and otherwise left free so the content's natural height is used.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

}
