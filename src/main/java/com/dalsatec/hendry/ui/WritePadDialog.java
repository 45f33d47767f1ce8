/*
 * A dialog that hosts PaintView, a view that draws finger strokes into an offscreen bitmap the
 * size of the view. Touch events build a Path for the stroke in progress. When the finger lifts,
 * the path is drawn into the bitmap and reset, and onDraw paints the bitmap plus the live path.
 * The ok button passes that same bitmap object to the listener only if a stroke has been
 * committed, then dismisses.
 */
package com.dalsatec.hendry.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.utils.DialogListener;

/**
 * @描述 : 手写签名板。"确定"把签名图片交给 DialogListener.refreshActivity(Bitmap)，
 *       "清除"擦掉重写，"取消"关闭。
 */
public class WritePadDialog extends Dialog {

	private Context context;
	private DialogListener dialogListener;
	private PaintView paintView;

	public WritePadDialog(Context context, DialogListener dialogListener) {
		super(context);
		this.context = context;
		this.dialogListener = dialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.write_pad);

		FrameLayout tabletView = (FrameLayout) findViewById(R.id.tablet_view);
		// The view fills the tablet_view frame, so the frame's size decides the size of the
		// bitmap.
		paintView = new PaintView(context);
		tabletView.addView(paintView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		paintView.requestFocus();

		findViewById(R.id.tablet_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing written: just close, so the caller still has no signature.
				if (paintView.hasSignature()) {
					dialogListener.refreshActivity(paintView.getCachebBitmap());
				}
				dismiss();
			}
		});
		findViewById(R.id.tablet_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing paints the bitmap white and resets the written flag, so a following ok
				// sends nothing.
				paintView.clear();
			}
		});
		findViewById(R.id.tablet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	/**
	 * 签名区域：笔迹画在与视图一样大的白底图片上
	 */
	private class PaintView extends View {
		private Paint paint;
		private Path path;
		private Bitmap cacheBitmap;
		private Canvas cacheCanvas;
		private float lastX, lastY;
		private boolean written = false;

		public PaintView(Context context) {
			super(context);
			paint = new Paint();
			paint.setAntiAlias(true);
			// The width is 3 dp converted to pixels, for example 9 px on a density 3.0 screen.
			paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setColor(Color.BLACK);
			path = new Path();
		}

		public boolean hasSignature() {
			// Both checks are needed. written is set only when a stroke reached cacheCanvas, and
			// the bitmap exists only after a positive size has arrived.
			return written && cacheBitmap != null;
		}

		public Bitmap getCachebBitmap() {
			return cacheBitmap;
		}

		public void clear() {
			if (cacheCanvas != null) {
				cacheCanvas.drawColor(Color.WHITE);
			}
			path.reset();
			written = false;
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Bitmap.createBitmap rejects a zero width or height, so the current bitmap is kept
			// until a real size arrives.
			if (w <= 0 || h <= 0) {
				return;
			}
			Bitmap old = cacheBitmap;
			cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cacheBitmap);
			cacheCanvas.drawColor(Color.WHITE);
			// Strokes survive a resize: the old bitmap is copied to the top-left corner of the new
			// white one before being recycled. Anything outside a smaller size is cut off.
			if (old != null) {
				cacheCanvas.drawBitmap(old, 0, 0, null);
				old.recycle();
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (cacheBitmap != null) {
				canvas.drawBitmap(cacheBitmap, 0, 0, null);
			}
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				// Each move adds a curve controlled by the previous point and ending at the
				// midpoint between the two points. For example, going from (10,10) to (20,30) ends
				// the curve at (15,20), which smooths the stroke.
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				// The finished stroke goes into the image; the path starts over.
				if (cacheCanvas != null) {
					cacheCanvas.drawPath(path, paint);
					written = true;
				}
				path.reset();
				break;
			default:
				// Other actions, such as cancel, go to View's default handling and skip
				// invalidate.
				return super.onTouchEvent(event);
			}
			invalidate();
			// Returning true for ACTION_DOWN is what lets the view receive the MOVE and UP events
			// that follow.
			return true;
		}
	}
}
