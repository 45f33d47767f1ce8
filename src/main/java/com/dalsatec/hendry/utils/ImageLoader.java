/*
 * Loads network images into ImageViews. setBackgroup checks a per-instance memory cache, and on a
 * miss shows the default picture and hands the URL to a shared pool. The pool reads a file under
 * the app cache directory, or downloads it there first, decodes it scaled down and posts the
 * result to the main thread. The imageViews map keeps the last URL asked for each view, so a late
 * result for a reused view is dropped.
 */
package com.dalsatec.hendry.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：先查内存缓存，再查文件缓存，最后下载。后台加载，主线程显示；
 * 加载时显示默认图片，失败时显示失败图片。
 */
public class ImageLoader {

	/**
	 * The pool is static, so every ImageLoader instance shares the same three threads; being
	 * daemons, they don't keep the process alive.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "ImageLoader");
					thread.setDaemon(true);
					return thread;
				}
			});

	private MemoryCache memoryCache = new MemoryCache();
	private File cacheDir;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * 每个ImageView最后一次要显示的地址，列表复用view时旧的结果不再显示
	 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private int defaultRes = 0;
	private int failRes = 0;
	/**
	 * 0：图片设为src，其他：设为背景
	 */
	private int display = 1;

	/**
	 * 图片最大边长，超过时缩小
	 */
	private static final int MAX_SIZE = 1024;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getApplicationContext().getCacheDir(), "hendry/cache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public void setDefaultBackgroup(int res) {
		this.defaultRes = res;
	}

	public void setFailBackgroup(int res) {
		this.failRes = res;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public void setBackgroup(final String url, final ImageView imageView) {
		if (imageView == null) {
			return;
		}
		// Recorded before any early return, so a pending download for an earlier URL on this view
		// sees the mismatch and is discarded; a null URL is stored as "" for the same reason.
		imageViews.put(imageView, url == null ? "" : url);
		if (url == null || url.trim().equals("")) {
			// With no URL the fail picture is shown, or the default one when no fail picture is
			// set; showRes ignores 0.
			showRes(imageView, failRes != 0 ? failRes : defaultRes);
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null && !bitmap.isRecycled()) {
			showBitmap(imageView, bitmap);
			return;
		}
		// If loading fails and no fail picture is set, this default stays, since the callback then
		// shows nothing.
		showRes(imageView, defaultRes);
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded != null) {
					// Cached on the worker thread before the post, so a later request for the same
					// URL hits memory even if this view has since been reused.
					memoryCache.put(url, loaded);
				}
				handler.post(new Runnable() {
					public void run() {
						// view已被复用去显示别的图片
						if (!url.equals(imageViews.get(imageView))) {
							return;
						}
						if (loaded != null) {
							showBitmap(imageView, loaded);
						} else if (failRes != 0) {
							showRes(imageView, failRes);
						}
					}
				});
			}
		});
	}

	private void showBitmap(ImageView imageView, Bitmap bitmap) {
		if (display == 0) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
		}
	}

	private void showRes(ImageView imageView, int res) {
		if (res == 0) {
			return;
		}
		if (display == 0) {
			imageView.setImageResource(res);
		} else {
			imageView.setBackgroundResource(res);
		}
	}

	/**
	 * 文件缓存中有就读文件，否则下载到文件缓存再读
	 */
	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap bitmap = decodeFile(file);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		File tmp = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			is = conn.getInputStream();
			cacheDir.mkdirs();
			// Bytes go to a temp file first and get the final name only after the whole body is
			// read, so an interrupted download leaves no partial file under that name.
			tmp = File.createTempFile("img", ".tmp", cacheDir);
			os = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			os.close();
			is.close();
			tmp.renameTo(file);
			// A file that downloads but doesn't decode is deleted, so the next request tries the
			// network again.
			bitmap = decodeFile(file);
			if (bitmap == null) {
				file.delete();
			}
			return bitmap;
		} catch (IOException e) {
			file.delete();
			return null;
		} catch (RuntimeException e) {
			file.delete();
			return null;
		} catch (OutOfMemoryError e) {
			// On running out of memory the in-memory bitmaps are dropped to free space; any file
			// already on disk is kept for a later attempt.
			memoryCache.clear();
			return null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			// After a successful rename the temp path no longer exists, so this only removes what
			// is left of a failed download.
			if (tmp != null) {
				tmp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 按比例缩小解码，避免内存溢出
	 */
	private Bitmap decodeFile(File file) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int scale = 1;
		// inSampleSize doubles until both sides fit in 1024 px; for a 3000×2000 file the loop goes
		// 1, 2, 4 and decodes at 750×500.
		while (bounds.outWidth / scale > MAX_SIZE || bounds.outHeight / scale > MAX_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		try {
			return BitmapFactory.decodeFile(file.getPath(), options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 清空内存中的图片
	 */
	public void clearMemory() {
		memoryCache.clear();
	}

	/**
	 * 清空内存和文件缓存
	 */
	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * 以省内存的方式读取本地图片资源，失败时返回null
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			return BitmapFactory.decodeStream(is, null, opt);
		} catch (RuntimeException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
