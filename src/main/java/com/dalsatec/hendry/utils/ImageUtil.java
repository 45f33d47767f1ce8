package com.dalsatec.hendry.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @描述 : 图片处理：圆角、保存到文件
 */
public class ImageUtil {

	private Context context;

	public ImageUtil(Context context) {
		this.context = context;
	}

	/**
	 * 生成圆角图片
	 * 
	 * @param bitmap 原图（不回收）
	 * @param pixels 圆角半径
	 * @return 新的 ARGB_8888 图片
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Saves the bitmap as PNG (keeps the round corners transparent) under /hendry/pic on the SD
	 * card, or in the cache directory when no card is mounted.
	 * 
	 * @param name 文件名，null 时用当前时间
	 * @return 文件的绝对路径
	 */
	public String saveBitmap(Bitmap bitmap, String name) throws IOException {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hendry/pic");
		} else {
			dir = new File(context.getCacheDir().getAbsolutePath() + "/hendry/pic");
		}
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir.getAbsolutePath());
		}
		if (name == null || name.equals("")) {
			name = System.currentTimeMillis() + ".png";
		}
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("cannot write " + file.getAbsolutePath());
			}
			out.flush();
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
