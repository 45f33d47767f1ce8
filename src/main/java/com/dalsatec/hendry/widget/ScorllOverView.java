/*
 * A ListView with a hidden pull-to-refresh header driven by four states: REFRESH_DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING. onTouchEvent starts tracking on a downward
 * move at the top, and pullDownToRefresh moves the header's top padding by a third of the drag,
 * switching states at the header's measured height. On release the header either collapses or
 * enters REFRESHING and raises the static canRefleash flag for the listener.
 * changeHeaderViewByState maps each state to image, text and, for REFRESHING and REFRESH_DONE,
 * padding. Scroll callbacks track whether the top is showing and report an idle stop at the bottom
 * to the OnOverListener.
 */
package com.dalsatec.hendry.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsatec.hendry.R;

import java.util.Date;


public class ScorllOverView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Header states; the values only need to be distinct.
	 */
	private static final int REFRESHING = 5;
	private static final int PULL_To_REFRESH = 3;
	private static final int RELEASE_To_REFRESH = 4;
	private static final int REFRESH_DONE = 6;

	/**
	 * The header moves a third of the finger distance, so reaching the release state takes a drag
	 * of three header heights.
	 */
	private static final int RATIO = 3;
	/**
	 * True while a pull is being tracked; set on the first downward move at the top and cleared on
	 * release.
	 */
	private boolean isRecored;
	/**
	 * Measured header height; a negative top padding of this amount hides the header.
	 */
	private int headContentHeight;
	private int startY;
	private int state;
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_HEAD = 1;
	/**
	 * STATUS_HEAD while the first row is visible, updated by onScroll; a pull starts only in this
	 * status.
	 */
	private int currentStatus = STATUS_HEAD;
	/**
	 * Set on entering RELEASE_To_REFRESH so that dragging back to PULL_To_REFRESH starts the
	 * header animation; cleared there and on release.
	 */
	private boolean isBack;
	/**
	 * Whether the last scroll callback covered the last item; read when scrolling goes idle.
	 */
	private boolean isRefreshFoot = false;

	private LinearLayout headView;
	private LinearLayout llContent;

	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private AnimationDrawable animHead;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	/**
	 * Static, so shared by all instances; set on release into REFRESHING and cleared by the
	 * listener that acts on it.
	 */
	public static boolean canRefleash = false;
	private boolean pullDownToRefresh;

	public interface OnOverListener {
		boolean onListViewTopAndPullDown(int delta);

		boolean onListViewBottomAndPullUp(int delta);

		boolean onMotionDown(MotionEvent ev);

		boolean onMotionMove(MotionEvent ev, int delta);

		boolean onMotionUp(MotionEvent ev);
	}

	/**
	 * Default no-op listener so callbacks can run before setOnOverListener.
	 */
	private OnOverListener mOnScrollOverListener = new OnOverListener() {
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

	public ScorllOverView(Context context) {
		super(context);
		findView(context);
	}

	public ScorllOverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		findView(context);
	}

	public ScorllOverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		findView(context);
	}

	/**
	 * Runs from every constructor: builds the header, hides it above the list with negative
	 * padding, and registers this view as its own scroll listener.
	 */
	private void findView(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.head, null);

		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		animHead = (AnimationDrawable) arrowImageView.getBackground();


		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);
		llContent = (LinearLayout) headView.findViewById(R.id.ll_content);


		// The header is not laid out yet, so it is measured here to get the height used for
		// hiding.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();

		headView.setPadding(0, -1 * headContentHeight, 0, 0);

		headView.invalidate();

		// Added as a non-selectable header, so it takes position 0 and adapter items start at 1.
		addHeaderView(headView, null, false);

		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		setOnScrollListener(this);

		state = REFRESH_DONE;
		pullDownToRefresh = true;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The origin is taken only at the top and only when no pull is tracked.
			if (currentStatus == STATUS_HEAD && !isRecored) {
				startY = (int) ev.getY();
			}
			break;

		case MotionEvent.ACTION_UP:
			setAcitionUp(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			int tempY = (int) ev.getY();
			int dy = tempY - startY;
			// The first downward move from the top starts tracking and resets the origin here, so
			// the header offset starts from zero.
			if (!isRecored && state == REFRESH_DONE && pullDownToRefresh
					&& dy > 0 && currentStatus == STATUS_HEAD) {
				isRecored = true;
				startY = tempY;
				state = PULL_To_REFRESH;
				changeHeaderViewByState();
			}
			if (dy != 0 && isRecored) {
				// Recomputed because startY may just have been reset above.
				dy = tempY - startY;
				if (pullDownToRefresh) {
					if (currentStatus == STATUS_HEAD)
						pullDownToRefresh(dy);
				}
			}
			break;
		}
		// The event always goes on to the list, so normal scrolling continues during a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * A release in RELEASE_To_REFRESH raises canRefleash before onMotionUp runs; the listener
	 * reads the flag inside that call.
	 */
	private void setAcitionUp(MotionEvent ev) {

		if (state != REFRESHING) {
			switch (state) {
			case PULL_To_REFRESH:
				state = REFRESH_DONE;

				changeHeaderViewByState();

				break;
			case RELEASE_To_REFRESH:
				state = REFRESHING;
				changeHeaderViewByState();
				canRefleash = true;
				break;
			}
		}
		isRecored = false;
		isBack = false;

		mOnScrollOverListener.onMotionUp(ev);
	}

	/**
	 * Example with a 60 px header: a 150 px drag gives offset 50, PULL_To_REFRESH and padding -10;
	 * 180 px gives 60, RELEASE_To_REFRESH and padding 0; dragging back to 150 returns to
	 * PULL_To_REFRESH. Integer division means 179 px still gives 59.
	 */
	private void pullDownToRefresh(int dy) {

		if (state == REFRESHING || !isRecored)
			return;

		if (state == RELEASE_To_REFRESH) {

			// Keeps the list pinned at the first row while the header is pulled.
			setSelection(0);

			if ((dy / RATIO < headContentHeight) && (dy > 0)) {
				state = PULL_To_REFRESH;
				changeHeaderViewByState();

			}
			else if (dy < 0) {
				state = REFRESH_DONE;
				changeHeaderViewByState();
			}
		}
		// The checks are sequential ifs, so one call can go from REFRESH_DONE through
		// PULL_To_REFRESH to RELEASE_To_REFRESH when the drag is already long enough.
		if (state == REFRESH_DONE) {
			if (dy > 0) {
				state = PULL_To_REFRESH;
				changeHeaderViewByState();
			}
		}
		if (state == PULL_To_REFRESH) {

			setSelection(0);

			if (dy / RATIO >= headContentHeight) {
				state = RELEASE_To_REFRESH;
				isBack = true;
				changeHeaderViewByState();

			}
			else if (dy < 0) {
				state = REFRESH_DONE;
				changeHeaderViewByState();
			}
		}

		if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) {
			headView.setPadding(0, -1 * headContentHeight + dy / RATIO, 0, 0);
		}
	}

	public void setOnOverListener(OnOverListener onScrollOverListener) {
		mOnScrollOverListener = onScrollOverListener;

	}

	/**
	 * When the visible range ends exactly at the last item, currentStatus keeps its previous
	 * value, so a list that fits on one screen stays in its starting STATUS_HEAD.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {

		if (firstVisiableItem + visibleItemCount >= totalItemCount) {
			isRefreshFoot = true;
		} else {
			isRefreshFoot = false;
		}
		if ((firstVisiableItem + visibleItemCount) == totalItemCount) {
			return;
		} else {

			if (firstVisiableItem == 0) {
				currentStatus = STATUS_HEAD;

			} else {
				currentStatus = STATUS_NORMAL;

			}
		}
	}

	/**
	 * The bottom is reported only once scrolling stops there; the delta passed is a fixed -10.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& isRefreshFoot) {
			mOnScrollOverListener.onListViewBottomAndPullUp(-10);
		}
	}

	/**
	 * Width is measured against a zero, unspecified parent spec; height is exact only for a
	 * positive layout height, otherwise unconstrained, which gives the header's natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Returning to REFRESH_DONE collapses the header, and onTouchEvent starts a new pull only from
	 * this state.
	 */
	public void onRefreshComplete() {
		state = REFRESH_DONE;
		changeHeaderViewByState();
	}

	/**
	 * Content added here comes after the header was measured, so headContentHeight and the hiding
	 * padding do not include it.
	 */
	public void setHeadView(View view) {
		llContent.addView(view);
	}

	/**
	 * REFRESHING sets padding 0 to keep the header shown while loading. REFRESH_DONE restores the
	 * hiding padding and stops animHead, the last drawable taken from the arrow's background.
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:

			arrowImageView.setBackgroundResource(R.drawable.loading3);

			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			tipsTextview.setText("松开刷新");
			lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
			break;
		case PULL_To_REFRESH:

			arrowImageView.setBackgroundResource(R.drawable.loading4);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
			if (isBack) {
				isBack = false;
				arrowImageView
						.setBackgroundResource(R.anim.loading_listview_head);
				animHead = (AnimationDrawable) arrowImageView.getBackground();
				animHead.start();
				tipsTextview.setText("下拉刷新");

			} else {
				tipsTextview.setText("下拉刷新");
			}
			break;

		case REFRESHING:

			headView.setPadding(0, 0, 0, 0);

			arrowImageView.setBackgroundResource(R.anim.loading_listview_head);
			animHead = (AnimationDrawable) arrowImageView.getBackground();
			animHead.start();


			tipsTextview.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());

			break;

		case REFRESH_DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			animHead.stop();
			tipsTextview.setText("下拉刷新");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
			break;
		}
	}

	/**
	 * Removes the divider between rows.
	 */
	public void setDivide() {
		this.setDivider(null);
	}
}
