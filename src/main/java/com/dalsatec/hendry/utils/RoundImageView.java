/*
 * Draws the view's image as a centre-cropped circle, with optional outside and inside rings.
 * Constructors given attributes read the thickness and both colours once. onDraw turns the
 * drawable into a bitmap, paints the rings as filled circles from the outside in, then covers the
 * middle with a circle filled by a bitmap shader. A colour of 0 counts as unset.
 */
package com.dalsatec.hendry.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalsatec.hendry.R;

/**
 * @描述 : 圆形图片，可带内外两层边框（属性 roundedimageview：border_thickness、
 *       border_inside_color、border_outside_color）
 */
public class RoundImageView extends ImageView {

	private int borderThickness = 0;
	private int insideColor = 0;
	private int outsideColor = 0;
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix shaderMatrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomAttributes(attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomAttributes(attrs);
	}

	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	/**
	 * Draws the image centre-cropped into a circle; with a border thickness, an outside ring and
	 * an inside ring of that thickness each are drawn around it (only the colours that are set).
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		int diameter = Math.min(width, height);
		// Each colour that is set takes one thickness off the radius. Example: a 100×80 view,
		// thickness 4, both colours: diameter 80, radius 80/2 − 8 = 32. The outside disc has
		// radius 40, the inside disc 36 and the image 32, leaving two 4 px rings.
		int borders = (insideColor != 0 ? borderThickness : 0) + (outsideColor != 0 ? borderThickness : 0);
		float radius = diameter / 2f - borders;
		float cx = width / 2f;
		float cy = height / 2f;

		if (outsideColor != 0 && borderThickness > 0) {
			borderPaint.setColor(outsideColor);
			canvas.drawCircle(cx, cy, diameter / 2f, borderPaint);
		}
		if (insideColor != 0 && borderThickness > 0) {
			borderPaint.setColor(insideColor);
			canvas.drawCircle(cx, cy, radius + borderThickness, borderPaint);
		}
		// When the borders together reach half the diameter there is no room left for the image,
		// so only the rings are drawn.
		if (radius <= 0) {
			return;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the bitmap cover the whole circle, cropping the other axis. A
		// 200×100 bitmap with radius 32 scales by max(0.32, 0.64) = 0.64 to 128×64, then is
		// shifted so its centre meets the view's.
		float scale = Math.max(radius * 2 / bitmap.getWidth(), radius * 2 / bitmap.getHeight());
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Drawables with no intrinsic size, such as plain colours, give null, and onDraw then
		// falls back to the normal ImageView drawing.
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(c);
		return bitmap;
	}
}
