/*
 * Wraps a ScrollOverListView in a RelativeLayout and adds three extras: a tappable footer for
 * loading more rows, a centred frame that shows loading, failure or empty states, and an optional
 * no-data guide. The list reports touches and edge pulls back through the OnScrollOverListener
 * callbacks here. These decide when to call the OnPullDownListener's onRefresh (on finger lift
 * once the list's static flag is set) or onMore (footer tap or pull-up at the bottom). Callers
 * then call RefreshComplete or notifyDidMore, which post to mUIHandler so the header and footer
 * are reset on the handler's thread. isFetchMoreing blocks a new onMore request until
 * notifyDidMore has run.
 */
package com.dalsatec.hendry.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import com.dalsatec.hendry.utils.Utils;

import java.lang.reflect.Field;

public class PullDownView extends RelativeLayout implements ScrollOverListView.OnScrollOverListener{

	/**
	 * Minimum vertical travel, in raw screen pixels from the ACTION_DOWN point, before a move is
	 * passed on as a pull.
	 */
	private static final int START_PULL_DEVIATION = 50;
	private ScrollOverListView listView;
	private RelativeLayout layoutFooter;
	
	private LinearLayout llNodataGuide;
	private Button btnNodataGuide;
	private AnimationDrawable animationDrawable;
	// 记录中间加载是否处于失败状态
	private Boolean isFailed = false;

	private static final int WHAT_DID_REFRESH = 3;
	private static final int WHAT_DID_MORE = 5;

	private OnPullDownListener onPullDownListener;

	private boolean isPullUpDone;
	private float motionDownLastY;
	private TextView txtFooter;
	private ImageView imgloadingFooter;
	AnimationDrawable animFooter;

	/**
	 * Set only by enableAutoFetchMore; while false, pulling up at the bottom never requests more
	 * data.
	 */
	private boolean isAutoFetchMore;
	/**
	 * True from the moment onMore is requested until WHAT_DID_MORE is handled, so footer taps and
	 * bottom pulls cannot start a second load meanwhile.
	 */
	private boolean isFetchMoreing;
	private LinearLayout llLoadingFrame;
	private TextView tvLoadingFrame;
	private ImageView imgLoadingFrame;
	/**
	 * When true, the empty and failed states show llNodataGuide instead of the centred loading
	 * frame.
	 */
	private Boolean isNodataGuide = false;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderViewAndFooterViewAndListView(context);
	}

	public PullDownView(Context context) {
		super(context);
		initHeaderViewAndFooterViewAndListView(context);
	}

	public void setHeader(View view) {
		listView.setHeader(view);
	}

	public void removeHeader() {
		listView.removeHeader();
	}

	public View getHeader() {
		return listView.getHeader();
	}

	public void setOnClickListener(OnClickListener clickListener){
		listView.setOnClickListener(clickListener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		listView.setOnScrollListener(onScrollListener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		listView.setOnItemClickListener(onItemClickListener);
	}

	public void setOnTouchListener(OnTouchListener onTouchListener) {
		listView.setOnTouchListener(onTouchListener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLClickListener) {
		listView.setOnItemLongClickListener(onItemLClickListener);
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public ListAdapter getAdapter() {
		return listView.getAdapter();
	}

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
	 * The frame is hidden only if its animation is still running; once the animation has stopped,
	 * this call leaves the frame as it is.
	 */
	public void setHideCenterLoading() {
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
			llLoadingFrame.setVisibility(View.GONE);
		}
	}

	/**修改中间加载状态的位置
	 */
	public void setFrameLoc() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Replaces the frame's layout params, placing it 250 dip below the top and centred
		// horizontally.
		layoutParams.setMargins(0, Utils.dip2px(getContext(), 250), 0, 0);//4个参数按顺序分别是左上右下
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llLoadingFrame.setLayoutParams(layoutParams);
	}

	/**
	 * Acts only after setCenterLoadingFailed has set isFailed. It swaps the failure image back to
	 * the animated background, takes a fresh AnimationDrawable from it and clears the flag. A call
	 * when nothing has failed does nothing.
	 */
	public void setShowCenterLoading() {
		if (isFailed) {
			imgLoadingFrame.setBackgroundResource(R.anim.loading);
			animationDrawable = (AnimationDrawable) imgLoadingFrame.getBackground();
			tvLoadingFrame.setText("努力加载中");
			animationDrawable.start();
			llLoadingFrame.setVisibility(View.VISIBLE);
			isFailed = false;
		}
	}

	public boolean isFrameShowing() {
		return llLoadingFrame.getVisibility() == View.VISIBLE;
	}

	/**中间加载框显示加载失败状态
	 * 
	 */
	public void setCenterLoadingFailed() {
		if (animationDrawable.isRunning())
			animationDrawable.stop();
		// With the guide enabled the failure is shown through the guide only, and isFailed stays
		// false, so a later setShowCenterLoading will not restart the spinner.
		if (isNodataGuide) {
			if (llLoadingFrame.getVisibility() == View.VISIBLE)
				llLoadingFrame.setVisibility(View.GONE);
			if (llNodataGuide.getVisibility() == View.GONE)
				llNodataGuide.setVisibility(View.VISIBLE);
		} else {
			if (llLoadingFrame.getVisibility() == View.GONE)
				llLoadingFrame.setVisibility(View.VISIBLE);
			imgLoadingFrame.setBackgroundResource(R.drawable.loading5);
			tvLoadingFrame.setText("555~加载失败");
			// Marks the failure so the next setShowCenterLoading restores the loading animation.
			isFailed = true;
		}
	}

	/**
	 * @param i 0-显示无数据提示，其他-隐藏提示
	 */
	public void setNoDataStatus(int i) {
		// For 0, the spinner is stopped and either the guide or the static empty image and text is
		// shown. The footer is then removed, which also turns off auto-fetch.
		if (i == 0) {
			if (llLoadingFrame.getVisibility() == View.GONE)
				llLoadingFrame.setVisibility(View.VISIBLE);
			if (animationDrawable.isRunning())
				animationDrawable.stop();
			if (isNodataGuide) {
				if (llLoadingFrame.getVisibility() == View.VISIBLE)
					llLoadingFrame.setVisibility(View.GONE);
				if (llNodataGuide.getVisibility() == View.GONE)
					llNodataGuide.setVisibility(View.VISIBLE);
			} else {
				if (llLoadingFrame.getVisibility() == View.GONE)
					llLoadingFrame.setVisibility(View.VISIBLE);
				imgLoadingFrame.setBackgroundResource(R.drawable.loading7);
				tvLoadingFrame.setText("暂无相关内容");
			}
			//设置listview为空时，不显示底部，只显示中间提示
			this.setHideFooter();
		} else {
			// Any nonzero value hides both the frame and the guide but leaves the footer as it is.
			llLoadingFrame.setVisibility(View.GONE);
			if (llNodataGuide.getVisibility() == View.VISIBLE)
				llNodataGuide.setVisibility(View.GONE);
		}
	}

	/**
	 * Both notifications go through mUIHandler so view updates run on the thread that built this
	 * view, even when called from a loader thread.
	 */
	public void notifyDidMore() {
		mUIHandler.sendEmptyMessage(WHAT_DID_MORE);
	}

	public void RefreshComplete() {
		mUIHandler.sendEmptyMessage(WHAT_DID_REFRESH);
	}
	
	public void setOnPullDownListener(OnPullDownListener listener) {
		onPullDownListener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * Enabling passes visibleLastIndex to the list and shows the footer spinner. Disabling sets
	 * the footer text and hides the spinner.
	 */
	public void enableAutoFetchMore(boolean enable, int visibleLastIndex) {
		if (enable) {
			listView.setBottomPosition(visibleLastIndex);
			imgloadingFooter.setVisibility(View.VISIBLE);
		} else {
			txtFooter.setText("点击刷新");
			imgloadingFooter.setVisibility(View.GONE);
		}
		this.isAutoFetchMore = enable;
	}

	private void initHeaderViewAndFooterViewAndListView(Context context) {
		//addFooterView
		layoutFooter = (RelativeLayout)LayoutInflater.from(context)
				.inflate(R.layout.model_pull_listview_footer, null);
		txtFooter = (TextView) layoutFooter.findViewById(R.id.pulldown_footer_text);
		imgloadingFooter = (ImageView) layoutFooter
				.findViewById(R.id.pulldown_footer_loading);
		// The footer animation comes from the background set in the footer layout.
		animFooter = (AnimationDrawable) imgloadingFooter.getBackground();
		layoutFooter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The footer tap shares the isFetchMoreing guard with the pull-up path; it calls
				// onMore at once, without the 500 ms delay.
				if (isFetchMoreing == false) {
					isFetchMoreing = true;
					txtFooter.setText("努力加载中");
					imgloadingFooter.setVisibility(View.VISIBLE);
					onPullDownListener.onMore();
				}
			}
		});

		//addBodyView
		View view = LayoutInflater.from(context).inflate(R.layout.model_pull_listview, null);
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		listView = (ScrollOverListView) view.findViewById(R.id.scrollOverListView);
		listView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));		

		llLoadingFrame = (LinearLayout) view.findViewById(R.id.llLoadingFrame);
		tvLoadingFrame = (TextView) view.findViewById(R.id.tvLoadingFrame);
		imgLoadingFrame = (ImageView) view.findViewById(R.id.imgLoadingFrame);
		animationDrawable = (AnimationDrawable) imgLoadingFrame
				.getBackground();
		// The centred frame starts animating as soon as the view is built, so a new PullDownView
		// begins in the loading state.
		animationDrawable.start();
		llNodataGuide = (LinearLayout) view.findViewById(R.id.llNodataGuide);
		btnNodataGuide = (Button) view.findViewById(R.id.btnNodataGuide);

		// 通过反射替换快速滚动条的滑块图片
		try {
			// Reads the list's fast-scroller object and its thumb drawable field by reflection and
			// replaces the thumb. If either field is missing on the running platform, the
			// exception is caught and logged, and the default thumb stays.
			Field field = AbsListView.class.getDeclaredField("mFastScroller");
			field.setAccessible(true);
			Object obj = field.get(listView);
			field = field.getType().getDeclaredField("mThumbDrawable");  
			field.setAccessible(true); 
			Drawable drawable = (Drawable) field.get(obj);  
			Drawable drawableNew = this.getResources().getDrawable(com.dalsatec.hendry.R.drawable.scroll_roll);
			field.set(obj, drawableNew);
		} catch (Exception e) {
			Log.i("---PullDownView---", "Exception----241");
		}

		listView.setOnScrollOverListener(this);
		listView.setCacheColorHint(0);

		// The footer is added at build time; setHideFooter and setShowFooter later remove it and
		// add it back.
		listView.addFooterView(layoutFooter);

		addView(view);

		// A no-op listener keeps onRefresh and onMore calls from failing before
		// setOnPullDownListener is called.
		onPullDownListener = new OnPullDownListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onMore() {
			}
		};
	}

	/**
	 * Compares the number of visible data rows with the total number of data rows, leaving out
	 * footers. Example: first=0, last visible=10, one footer gives end=9 and count=10; with
	 * getCount()=21 the total is 20, so the rows overflow the screen and the result is true.
	 */
	private boolean isFillScreenItem() {
		int first = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition()
				- listView.getFooterViewsCount();
		int count = end - first + 1;
		int totalCount = listView.getCount() - listView.getFooterViewsCount();
		return count < totalCount;
	}

	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		// Pulls at the top are always accepted here; refreshing is triggered later, in onMotionUp.
		return true;
	}

	@Override
	public boolean onListViewBottomAndPullUp(int delta) {
		// Returning false refuses the pull when auto-fetch is off, a load is running, or every row
		// already fits on screen.
		if (isAutoFetchMore == false || isFetchMoreing){ return false;}
		if (this.isFillScreenItem())
		{
			isFetchMoreing = true;
			txtFooter.setText("努力加载中");
			imgloadingFooter.setVisibility(View.VISIBLE);
			// This Handler posts to the calling thread's looper; onMore runs 500 ms later, after
			// the footer shows its loading state.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					onPullDownListener.onMore();
				}
			}, 500);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onMotionDown(MotionEvent ev) {
		isPullUpDone = false;
		// The raw Y of the down event is the reference point for the START_PULL_DEVIATION check in
		// onMotionMove.
		motionDownLastY = ev.getRawY();

		return false;
	}

	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {
		// 当PullUp完成时不再处理本次ACTION_MOVE事件
		if (isPullUpDone) {
			return true;
		}
		// 当偏移量小于startPullDeviation时不再处理本次ACTION_MOVE事件
		int mIntLastMotionY = (int) Math.abs(ev.getRawY() - motionDownLastY);
		if (mIntLastMotionY < START_PULL_DEVIATION) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onMotionUp(MotionEvent ev) {
		// The static flag is cleared before onRefresh, so one finger lift triggers one refresh.
		if (ScrollOverListView.canRefleash){
			ScrollOverListView.canRefleash = false;
			onPullDownListener.onRefresh();
		}
		return false;
	}

	/**
	 * 获取完数据,进行界面元素更新
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// WHAT_DID_REFRESH lets the list reset its header; WHAT_DID_MORE releases the fetch
			// guard and puts the footer back to its idle text.
			switch (msg.what) {
			case WHAT_DID_REFRESH:
				listView.onRefreshComplete();
				break;
			case WHAT_DID_MORE:
				isFetchMoreing = false;
				txtFooter.setText("查看更多");
				imgloadingFooter.setVisibility(View.GONE);
				break;
			}
		}
	};

	public void setHideHeader() {
		listView.showRefresh = false;
	}

	public void setShowHeader() {
		listView.showRefresh = true;
	}

	public void setHideFooter() {
		layoutFooter.setVisibility(View.GONE);
		txtFooter.setVisibility(View.GONE);
		imgloadingFooter.setVisibility(View.GONE);
		// Removing the footer also disables auto-fetch through enableAutoFetchMore(false, 1),
		// which sets the footer text.
		listView.removeFooterView(layoutFooter);
		enableAutoFetchMore(false, 1);
	}

	public void setShowFooter() {
		// The visibility check stops repeated calls from adding the footer to the list again.
		if (layoutFooter.getVisibility() != View.VISIBLE) {
			layoutFooter.setVisibility(View.VISIBLE);
			txtFooter.setVisibility(View.VISIBLE);
			imgloadingFooter.setVisibility(View.VISIBLE);
			listView.addFooterView(layoutFooter);
			enableAutoFetchMore(true, 1);
		}
	}

	public void setDivide() {
		listView.setDivide();
	}

	public void setSelection(int position){
		listView.setSelection(position);
	}
	/**
	 * 下拉刷新监听器,用于下拉和滚到底部时,获取更多数据
	 */
	public interface OnPullDownListener {
		/**
		 * 下拉刷新时调用
		 */
		void onRefresh();

		/**
		 * 滚到底部时调用
		 */
		void onMore();
	}
}
