package com.dalsatec.hendry.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * @描述 : 按比例压缩图片，防止加载大图时内存溢出
 */
public class DecodeUtil {

	/**
	 * 图片最长边不超过这个像素数
	 */
	private static final int MAX_SIDE = 800;

	/**
	 * Decodes the image file at path, scaled down by a power of two until its longer side is at
	 * most 800 px, and returns it as JPEG bytes. A file that can't be decoded gives an empty
	 * array (BitmapFactory.decodeByteArray then returns null).
	 */
	public static byte[] decodeBitmap(String path) {
		if (path == null) {
			return new byte[0];
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sampleSize = 1;
		while (side / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return new byte[0];
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		bitmap.recycle();
		return baos.toByteArray();
	}
}
