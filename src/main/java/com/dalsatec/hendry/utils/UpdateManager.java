/*
 * Offers an app update and then carries it out. checkUpdateInfo shows a prompt, and its confirm
 * button calls DownLoadApp. DownLoadApp opens a progress dialog and starts a worker thread that
 * runs downloadApk. The worker streams the package into a file and posts progress, completion or
 * failure to a main-looper handler. The handler updates or closes the dialog, then either opens
 * the installer or shows a toast. Cancelling the dialog sets the volatile interceptFlag, which the
 * worker checks before each read.
 */
package com.dalsatec.hendry.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @描述 : 软件更新：提示有新版本，下载 version.getUrl() 的安装包并打开安装
 */
public class UpdateManager {

	/**
	 * These message codes go from the download thread to handler. DOWN_UPDATE carries the whole
	 * percent in arg1.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context context;
	private Version version;
	private ProgressDialog progressDialog;
	/**
	 * The worker sets this before any bytes are written, and installApk reads it on the main
	 * thread after DOWN_OVER.
	 */
	private File apkFile;
	/**
	 * 取消下载
	 */
	private volatile boolean interceptFlag = false;

	/**
	 * The handler is bound to the main looper so that the worker's messages touch the dialog and
	 * start activities only on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				if (progressDialog != null) {
					progressDialog.setProgress(msg.arg1);
				}
				break;
			case DOWN_OVER:
				// The dialog is closed before the installer is launched. installApk returns
				// quietly when the file is missing.
				dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				dismiss();
				Toast.makeText(context, R.string.download_fail, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context, Version version) {
		this.context = context;
		this.version = version;
	}

	/**
	 * 提示发现新版本：立即更新或以后再说。标题带版本名，内容为版本说明（没有时用默认提示）。
	 */
	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String title = context.getResources().getString(R.string.find_update);
		if (version.getVerName() != null && !version.getVerName().equals("")) {
			title = title + " " + version.getVerName();
		}
		builder.setTitle(title);
		if (version.getDescription() != null && !version.getDescription().equals("")) {
			builder.setMessage(version.getDescription());
		} else {
			builder.setMessage(R.string.isUpdate);
		}
		builder.setPositiveButton(R.string.rightnow, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The prompt is dismissed first, so only the progress dialog stays on screen.
				DownLoadApp();
			}
		});
		builder.setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Downloads the package at version.getUrl() with a progress dialog (cancelling it stops the
	 * download), then opens the installer. A missing url or a failed download shows a toast.
	 */
	public void DownLoadApp() {
		// A null version is handled the same way as a missing or blank url.
		final String url = version == null ? null : version.getUrl();
		if (url == null || url.trim().equals("")) {
			Toast.makeText(context, R.string.download_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// The flag is reset here so that a cancel from an earlier download does not stop this one
		// straight away.
		interceptFlag = false;
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(R.string.update_ing);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		// A cancel, for example with the back key, dismisses the dialog and only sets the flag.
		// The worker notices the flag at its next loop check.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				interceptFlag = true;
			}
		});
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				downloadApk(url.trim());
			}
		}.start();
	}

	private void downloadApk(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.connect();
			// Any status other than 200 becomes an IOException, so it takes the same DOWN_FAIL
			// path as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length. In that case no progress messages are
			// sent and the bar stays at 0.
			int length = conn.getContentLength();
			is = conn.getInputStream();
			apkFile = new File(getDownloadDir(), getFileName(url));
			fos = new FileOutputStream(apkFile);
			int count = 0;
			int lastProgress = -1;
			byte[] buf = new byte[4096];
			int numread;
			// The flag is tested before each read, so a cancel takes effect after at most one more
			// 4096-byte chunk. read returns -1 at the end of the stream, which ends the loop.
			while (!interceptFlag && (numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				count += numread;
				if (length > 0) {
					// The product is taken as a long because count * 100 exceeds the int range
					// past about 21 MB. For example, 2,048,000 of 4,096,000 bytes gives 50.
					int progress = (int) (count * 100L / length);
					// A message goes out only when the whole percent changes, so there are at most
					// 101 progress messages per download.
					if (progress != lastProgress) {
						lastProgress = progress;
						handler.sendMessage(handler.obtainMessage(DOWN_UPDATE, progress, 0));
					}
				}
			}
			// A cancelled download posts no message, because the cancel has already dismissed the
			// dialog.
			if (!interceptFlag) {
				handler.sendEmptyMessage(DOWN_OVER);
			}
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DOWN_FAIL);
		} catch (RuntimeException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DOWN_FAIL);
		} finally {
			// Closing happens in finally, so a failed or cancelled download still releases the
			// file, the stream and the connection.
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private File getDownloadDir() throws IOException {
		File dir;
		// When external storage is mounted, the directory is hendry/apk under it; otherwise it is
		// under the app cache dir. A failed mkdirs throws, which ends in DOWN_FAIL.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hendry/apk");
		} else {
			dir = new File(context.getCacheDir().getAbsolutePath() + "/hendry/apk");
		}
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir.getAbsolutePath());
		}
		return dir;
	}

	/**
	 * 取链接最后一段作文件名，不是 .apk 时补上
	 */
	private String getFileName(String url) {
		// Examples: a url ending /x/app.apk?v=2 gives app.apk, one ending in a slash gives
		// update.apk, and one ending /get gives get.apk.
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		if (name.equals("")) {
			name = "update";
		}
		if (!name.endsWith(".apk")) {
			name = name + ".apk";
		}
		return name;
	}

	private void dismiss() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void installApk() {
		if (apkFile == null || !apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
