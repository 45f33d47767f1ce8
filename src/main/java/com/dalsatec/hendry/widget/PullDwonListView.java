/*
 * Wraps a ScorllOverView list in a RelativeLayout with a centre loading/empty frame and a tappable
 * footer, and turns the list's touch and scroll callbacks into refresh and load-more requests on
 * an OnPullListener. When the list is released past its threshold it sets the static
 * ScorllOverView.canRefleash flag, and onMotionUp consumes that flag to call onDoRefresh. Tapping
 * the footer, or stopping at the bottom with auto-fetch on, calls onGetMore. isFetchMoreing blocks
 * overlapping load-more requests until the caller invokes notifyDidMore, and RefreshComplete
 * likewise resets the list header through mUIHandler. The centre-frame methods switch between the
 * running animation, a failure image and an empty image or guide.
 */
package com.dalsatec.hendry.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;

import java.lang.reflect.Field;


public class PullDwonListView extends RelativeLayout implements
		ScorllOverView.OnOverListener {
	/**
	 * onMotionMove returns true while the finger has moved fewer than this many raw pixels from
	 * the down point.
	 */
	private static final int START_PULL_DEVIATION = 50;

	private TextView txtFooter;
	private ImageView imgloadingFooter;
	private RelativeLayout layoutFooter;
	private boolean isPullUpDone;
	private ScorllOverView listView;
	/**
	 * True from the start of a load-more, by footer tap or auto-fetch, until notifyDidMore's
	 * message clears it. Both start paths check it, so onGetMore is never requested twice at once.
	 */
	private boolean isFetchMoreing;
	private OnPullListener onPullDownListener;
	private float motionDownLastY;
	/**
	 * Set by enableAutoFetchMore; reaching the list bottom starts a fetch only while this is true.
	 */
	private boolean isAutoFetchMore;
	AnimationDrawable animFooter;

	private AnimationDrawable animationDrawable;
	private TextView tvLoadingFrame;
	private ImageView imgLoadingFrame;
	private LinearLayout llLoadingFrame;
	private LinearLayout llNodataGuide;
	private Button btnNodataGuide;
	/**
	 * Set by setCenterLoadingFailed in the non-guide branch; setShowCenterLoading acts only while
	 * it is true and then clears it.
	 */
	private Boolean isFailed = false;

	/**
	 * When true, failure and empty states show llNodataGuide instead of the centre loading frame.
	 */
	private Boolean isNodataGuide = false;

	/**
	 * Message codes for mUIHandler; they only need to differ from each other.
	 */
	private static final int WHAT_DID_REFRESH = 3;
	private static final int WHAT_DID_MORE = 5;

	public Boolean getIsNodataGuide() {
		return isNodataGuide;
	}

	public void setIsNodataGuide(Boolean isNodataGuide) {
		this.isNodataGuide = isNodataGuide;
	}

	public Button getBtnNodataGuide() {
		return btnNodataGuide;
	}

	public void setBtnNodataGuide(Button btnNodataGuide) {
		this.btnNodataGuide = btnNodataGuide;
	}

	/**
	 * Hides the frame only while the animation runs, so a frame already showing a failure or empty
	 * image stays visible.
	 */
	public void setHideCenterLoading() {
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
			llLoadingFrame.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Replaces the frame's layout params outright: fixed 400-pixel top margin, centred
	 * horizontally.
	 */
	public void setFrameLoc(){
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 400, 0, 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llLoadingFrame.setLayoutParams(params);  
	}
	/**
	 * Reloads the animation resource because setCenterLoadingFailed replaced the image background,
	 * so the previous AnimationDrawable is no longer the view's background.
	 */
	public void setShowCenterLoading() {
		if (isFailed) {
			imgLoadingFrame.setBackgroundResource(R.anim.loading);
			animationDrawable = (AnimationDrawable) imgLoadingFrame
					.getBackground();

			tvLoadingFrame.setText("努力加载中");
			animationDrawable.start();
			llLoadingFrame.setVisibility(View.VISIBLE);
			isFailed = false;
		}
	}

	/**
	 * Stops the animation first. With isNodataGuide the guide replaces the frame; otherwise the
	 * frame shows the failure image and text, and isFailed is set so setShowCenterLoading can
	 * restart it later.
	 */
	public void setCenterLoadingFailed() {

		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		if (isNodataGuide) {
			if (llLoadingFrame.getVisibility() == View.VISIBLE) {
				llLoadingFrame.setVisibility(View.GONE);
			}

			if (llNodataGuide.getVisibility() == View.GONE) {
				llNodataGuide.setVisibility(View.VISIBLE);
			}
		} else {
			if (llLoadingFrame.getVisibility() == View.GONE) {
				llLoadingFrame.setVisibility(View.VISIBLE);

			}
			imgLoadingFrame.setBackgroundResource(R.drawable.loading5);

			tvLoadingFrame.setText("555~加载失败");
			isFailed = true;
		}

	}

	/**
	 * A count of zero shows the empty state (guide or empty image) and removes the footer; any
	 * other count hides both frame and guide. isFailed is not touched here.
	 */
	public void setNoDataStatus(int dataRecordCn) {
		if (dataRecordCn == 0) {
			if (llLoadingFrame.getVisibility() == View.GONE) {
				llLoadingFrame.setVisibility(View.VISIBLE);
			}

			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			
			if (isNodataGuide) {
				if (llLoadingFrame.getVisibility() == View.VISIBLE) {
					llLoadingFrame.setVisibility(View.GONE);
				}

				if (llNodataGuide.getVisibility() == View.GONE) {
					llNodataGuide.setVisibility(View.VISIBLE);
				}
			} else {

				if (llLoadingFrame.getVisibility() == View.GONE) {
					llLoadingFrame.setVisibility(View.VISIBLE);

				}
				imgLoadingFrame.setBackgroundResource(R.drawable.loading7);

				tvLoadingFrame.setText("暂无相关内容");

			}
			
			setHideFooter();

		} else {
			llLoadingFrame.setVisibility(View.GONE);
			if (llNodataGuide.getVisibility() == View.VISIBLE) {
				llNodataGuide.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Bound to the looper of the thread that constructs the view; notifyDidMore and
	 * RefreshComplete only post to it, so the UI changes run on that thread whichever thread calls
	 * them.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_DID_REFRESH:
				listView.onRefreshComplete();

				break;
			case WHAT_DID_MORE:

				// Clearing the flag re-enables both the footer tap and the bottom auto-fetch.
				isFetchMoreing = false;
				txtFooter.setText("查看更多");
				imgloadingFooter.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	public PullDwonListView(Context context) {
		super(context);
		initHeaderViewAndFooterViewAndListView(context);
	}

	public PullDwonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderViewAndFooterViewAndListView(context);
	}

	/**
	 * These setters forward to the inner list, not to this layout.
	 */
	public void setOnClickListener(View.OnClickListener l) {
		listView.setOnClickListener(l);
	}

	/**
	 * ScorllOverView registers itself as its own scroll listener; replacing it here stops its
	 * head-status tracking and bottom reporting.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		listView.setOnScrollListener(l);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		listView.setOnItemClickListener(l);
	}

	public void setOnTouchListener(View.OnTouchListener l) {
		listView.setOnTouchListener(l);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
		listView.setOnItemLongClickListener(l);
	}

	public void setAdapter(final ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public ListAdapter getAdapter() {
		return listView.getAdapter();
	}



	public void notifyDidMore() {
		mUIHandler.sendEmptyMessage(WHAT_DID_MORE);
	}

	public void RefreshComplete() {
		mUIHandler.sendEmptyMessage(WHAT_DID_REFRESH);

	}

	public void setOnPullListener(OnPullListener listener) {
		this.onPullDownListener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * A no-op instance is installed at construction, so the widget can call these before
	 * setOnPullListener.
	 */
	public static interface OnPullListener {
		void onDoRefresh();

		void onGetMore();
	}

	/**
	 * Enabling only shows the footer spinner and leaves its text; disabling hides the spinner and
	 * replaces the text.
	 */
	public void enableAutoFetchMore(boolean enable, int currentPageIndex) {
		if (enable) {

			imgloadingFooter.setVisibility(View.VISIBLE);

		} else {
			txtFooter.setText("点击刷新");
			imgloadingFooter.setVisibility(View.GONE);
		}

		this.isAutoFetchMore = enable;
	}

	/**
	 * Runs from both constructors and assigns every view field, so no other method works before
	 * it.
	 */
	private void initHeaderViewAndFooterViewAndListView(Context context) {

		layoutFooter = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.model_pull_listview_footer, null);
		txtFooter = (TextView) layoutFooter
				.findViewById(R.id.pulldown_footer_text);
		imgloadingFooter = (ImageView) layoutFooter
				.findViewById(R.id.pulldown_footer_loading);


		// The footer spinner's background must be an AnimationDrawable for this cast to succeed.
		animFooter = (AnimationDrawable) imgloadingFooter.getBackground();
		layoutFooter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!isFetchMoreing) {
					isFetchMoreing = true;
					txtFooter.setText("努力加载中");
					imgloadingFooter.setVisibility(View.VISIBLE);
					onPullDownListener.onGetMore();

				}
			}
		});

		View view = LayoutInflater.from(context).inflate(
				R.layout.pull_list_view, null);
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		listView = (ScorllOverView) view.findViewById(R.id.scrollOverListView);
		listView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		llLoadingFrame = (LinearLayout) view.findViewById(R.id.llLoadingFrame);

		tvLoadingFrame = (TextView) view.findViewById(R.id.tvLoadingFrame);
		imgLoadingFrame = (ImageView) view.findViewById(R.id.imgLoadingFrame);

		// The layout must give imgLoadingFrame an animation-list background; starting it here
		// shows the centre loading from creation until data or failure arrives.
		animationDrawable = (AnimationDrawable) imgLoadingFrame.getBackground();
		animationDrawable.start();

		llNodataGuide = (LinearLayout) view.findViewById(R.id.llNodataGuide);
		btnNodataGuide = (Button) view.findViewById(R.id.btnNodataGuide);
        
		
		
		// Replace the fast scroller thumb via reflection, since there is no public API for it
		try {
			// If either private field is absent or the fast scroller is null, the exception is
			// caught and logged and the default thumb stays.
			Field fastScrollerField = AbsListView.class
					.getDeclaredField("mFastScroller");
			fastScrollerField.setAccessible(true);
			Object fastScroller = fastScrollerField.get(listView);
			fastScrollerField = fastScrollerField.getType().getDeclaredField(
					"mThumbDrawable");
			fastScrollerField.setAccessible(true);
			Drawable drawable = (Drawable) fastScrollerField.get(fastScroller);
			Drawable drawable2 = this.getResources().getDrawable(
					R.drawable.scroll_roll);
			fastScrollerField.set(fastScroller, drawable2);
		} catch (Exception e) {
			Log.i("---PullDownView---", "Exception----241");
		}

		// Routes the list's motion and bottom-scroll events to the callback methods below.
		listView.setOnOverListener(this);

		listView.setCacheColorHint(Color.TRANSPARENT);

		// setHideFooter and setShowFooter later remove and re-add this same footer view.
		listView.addFooterView(layoutFooter);

		addView(view);

		onPullDownListener = new OnPullListener() {
			public void onDoRefresh() {
			}

			public void onGetMore() {
			}
		};
	}

	/**
	 * True when fewer rows are visible than the list holds, with footers excluded from both
	 * counts. Example: positions 0 to 9 visible with the footer at 9 gives visible 9; 20 items
	 * plus footer gives count 20, so it returns true.
	 */
	private boolean isFillScreenItem() {
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition()
				- listView.getFooterViewsCount();
		int visible = last - first + 1;
		int count = listView.getCount() - listView.getFooterViewsCount();
		
		if (visible < count) {
			return true;
		}

		return false;
	}

	public boolean onListViewTopAndPullDown(int delta) {
		return true;
	}

	/**
	 * Starts a fetch only with auto-fetch on, none running and content overflowing the screen, so
	 * a list that fits never auto-fetches. The footer shows loading at once, onGetMore follows 500
	 * ms later, and the result says whether a fetch started.
	 */
	public boolean onListViewBottomAndPullUp(int delta) {
		boolean isFillScreenItem = false;
		if (isAutoFetchMore && !isFetchMoreing) {
			if (isFillScreenItem()) {
				isFillScreenItem = true;
				isFetchMoreing = true;
				txtFooter.setText("努力加载中");
				imgloadingFooter.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onPullDownListener.onGetMore();
					}
				}, 500);
			}

		}
		return isFillScreenItem;
	}

	/**
	 * Records the raw down position that onMotionMove measures against.
	 */
	public boolean onMotionDown(MotionEvent ev) {
		isPullUpDone = false;
		motionDownLastY = ev.getRawY();
		return false;
	}

	public boolean onMotionMove(MotionEvent ev, int delta) {
		return isPullUpDone
				|| (int) Math.abs(ev.getRawY() - motionDownLastY) < START_PULL_DEVIATION;
	}

	/**
	 * Consumes the flag the list raises on release into refreshing, so each such release calls
	 * onDoRefresh at most once.
	 */
	public boolean onMotionUp(MotionEvent ev) {
		if (ScorllOverView.canRefleash) {
			ScorllOverView.canRefleash = false;
			onPullDownListener.onDoRefresh();
		}
		return false;
	}

	public void setHeadView(View view) {
		listView.setHeadView(view);
	}

	/**
	 * Removes the footer and disables auto-fetch; the GONE visibility is what lets setShowFooter
	 * know to re-add it.
	 */
	public void setHideFooter() {
		layoutFooter.setVisibility(View.GONE);
		txtFooter.setVisibility(View.GONE);
		imgloadingFooter.setVisibility(View.GONE);

		listView.removeFooterView(layoutFooter);
		enableAutoFetchMore(false, 1);
	}

	/**
	 * The visibility check keeps repeated calls from adding the footer a second time.
	 */
	public void setShowFooter() {
		if (layoutFooter.getVisibility() != View.VISIBLE) {
			layoutFooter.setVisibility(View.VISIBLE);
			txtFooter.setVisibility(View.VISIBLE);
			imgloadingFooter.setVisibility(View.VISIBLE);

			listView.addFooterView(layoutFooter);
			enableAutoFetchMore(true, 1);
		}
	}

	public void setSelection(int pos) {
		listView.setSelection(pos);
	}

	
	public void setDivide() {
		this.listView.setDivide();
	}

}
