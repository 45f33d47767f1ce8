/*
 * Draws a grid of booking cells, VenueBookActivity.ROW columns by VenueBookActivity.COL rows, and
 * tracks which cells the user has selected. Cell size is a base size times a zoom factor clamped
 * to 0.5–2. A pinch changes the zoom, remeasures the view and tells the listener the new cell
 * size. A single tap outside a pinch maps the touch point to a cell and toggles it in the selected
 * set, and onDraw reads that set to choose each cell's fill.
 */
package com.dalsatec.hendry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dalsatec.hendry.ui.VenueBookActivity;

import java.util.HashSet;

/**
 * 场地预订的座位格：横向VenueBookActivity.ROW个时段，纵向VenueBookActivity.COL张球台。
 * 两指缩放改变格子大小并通过OnSeatViewListener告知新的格宽、格高；单击一格选中或取消
 */
public class SeatView extends View {
	/**
	 * Zoom limits; with a 216 px base width, cells range from 108 to 432 px wide.
	 */
	private static final float MIN_ZOOM = 0.5f;
	private static final float MAX_ZOOM = 2.0f;

	private OnSeatViewListener listener;
	private int baseWidth;
	private int baseHeight;
	private float zoom = 1.0f;
	private Paint linePaint;
	private Paint seatPaint;
	private Paint selectPaint;
	/** 选中的格子，值为 行*ROW+列 */
	private HashSet<Integer> selected = new HashSet<Integer>();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector tapDetector;

	public interface OnSeatViewListener {
		/**
		 * @param zoom_width 缩放后的格宽
		 * @param zoom_height 缩放后的格高
		 */
		void ZoomChange(int zoom_width, int zoom_height);
	}

	public SeatView(Context context) {
		super(context);
		// 屏幕宽度由VenueBookActivity在onCreate中记下，一屏约显示5个时段
		if (VenueBookActivity.width > 0) {
			// For example, a 1080 px screen gives 216 px cells and a baseHeight of 144.
			baseWidth = VenueBookActivity.width / 5;
		} else {
			baseWidth = (int) (60 * context.getResources().getDisplayMetrics().density);
		}
		baseHeight = baseWidth * 2 / 3;

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.GRAY);
		seatPaint = new Paint();
		seatPaint.setStyle(Paint.Style.FILL);
		seatPaint.setColor(Color.rgb(0xe8, 0xf5, 0xe9));
		selectPaint = new Paint();
		selectPaint.setStyle(Paint.Style.FILL);
		selectPaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));

		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						setZoom(zoom * detector.getScaleFactor());
						return true;
					}
				});
		tapDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						// Converts pixels to a cell index by dividing by the zoomed cell size;
						// taps beyond the grid are ignored.
						int col = (int) (e.getX() / getZoomWidth());
						int row = (int) (e.getY() / getZoomHeight());
						if (col >= 0 && col < VenueBookActivity.ROW && row >= 0
								&& row < VenueBookActivity.COL) {
							// The same key the selected set and onDraw use; it is unique because
							// col is always below ROW.
							Integer seat = row * VenueBookActivity.ROW + col;
							// remove returns false when the cell was not selected, so a single tap
							// toggles it.
							if (!selected.remove(seat)) {
								selected.add(seat);
							}
							invalidate();
						}
						return true;
					}
				});
	}

	/**
	 * 设置监听后立即回调一次当前格子大小，使标签能马上建好
	 */
	public void setOnSeatViewListener(OnSeatViewListener listener) {
		this.listener = listener;
		if (listener != null) {
			listener.ZoomChange(getZoomWidth(), getZoomHeight());
		}
	}

	private int getZoomWidth() {
		// At least 1, so the tap division never divides by zero.
		return Math.max(1, (int) (baseWidth * zoom));
	}

	private int getZoomHeight() {
		return Math.max(1, (int) (baseHeight * zoom));
	}

	private void setZoom(float newZoom) {
		newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
		// The clamped value equals the current zoom, for example when a pinch continues past a
		// limit, so nothing changes.
		if (newZoom == zoom) {
			return;
		}
		int oldWidth = getZoomWidth();
		int oldHeight = getZoomHeight();
		zoom = newZoom;
		// Relayout and the callback happen only when the whole-pixel cell size changes; 216 ×
		// 1.002 still truncates to 216.
		if (oldWidth != getZoomWidth() || oldHeight != getZoomHeight()) {
			requestLayout();
			invalidate();
			if (listener != null) {
				listener.ZoomChange(getZoomWidth(), getZoomHeight());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs; the view is always exactly the size of the grid at the
		// current zoom.
		setMeasuredDimension(getZoomWidth() * VenueBookActivity.ROW,
				getZoomHeight() * VenueBookActivity.COL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getZoomWidth();
		int h = getZoomHeight();
		for (int row = 0; row < VenueBookActivity.COL; row++) {
			for (int col = 0; col < VenueBookActivity.ROW; col++) {
				int left = col * w;
				int top = row * h;
				Paint fill = selected.contains(row * VenueBookActivity.ROW + col) ? selectPaint
						: seatPaint;
				// A 2 px inset on each side leaves a 4 px gap between cells; the outline is drawn
				// over the fill.
				canvas.drawRect(left + 2, top + 2, left + w - 2, top + h - 2, fill);
				canvas.drawRect(left + 2, top + 2, left + w - 2, top + h - 2, linePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Taps are not detected during a pinch, so lifting the fingers after zooming does not
		// toggle a cell.
		if (!scaleDetector.isInProgress()) {
			tapDetector.onTouchEvent(event);
		}
		if (event.getPointerCount() > 1) {
			// 两指缩放时不让外层的横向滚动抢走事件
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Always consumes the event, so the view keeps receiving the rest of every gesture.
		return true;
	}
}
