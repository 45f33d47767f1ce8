/*
 * Asks the server for the latest app version in the background and reacts on the UI thread.
 * getCheckUpdate first tests connectivity. With a network, it runs a task that shows a progress
 * dialog, waits three seconds, fetches the Version for a fixed app key, closes the dialog and
 * compares version codes. A newer server code is handed to UpdateManager; otherwise the optional
 * listener is told the app is current.
 */
package com.dalsatec.hendry.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Version;

import java.io.IOException;

/**
 * @描述 : 检查更新功能
 */
public class CheckUpdates {

	private Context context;
	/**
	 * Fixed key sent to the server to choose which app's version record comes back.
	 */
	private final String app = "ANDROID-TQH";

	/**
	 * 已是最新版本时的回调
	 */
	private CheckVison checkVisonlistener;

	public CheckUpdates(Context context) {
		this.context = context;

	}

	/**
	 * Without a network, only a short toast appears. No task starts and the listener is not
	 * called.
	 */
	public void getCheckUpdate() {
		if (NetCheck.checkNet(context)) {
			new CheckUpdatesTask().execute();
		} else {
				Toast.makeText(context, context.getResources().getString(R.string.unNetMain), Toast.LENGTH_SHORT).show();
		}
	}

	public void listener(CheckVison visonlistener) {
		this.checkVisonlistener = visonlistener;
	}

	public interface CheckVison {
		public void printString();
	}

	/**
	 * @描述 : 异步后台请求获取版本信息内容
	 */
	private class CheckUpdatesTask extends AsyncTaskEx<Void, Void, Version> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Version doInBackground(Void... params) {
			// 检查最新版本
			try {
				// Pauses the background thread for 3000 ms before the request. An interrupt only
				// prints the trace, and the request still runs.
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			Version version = null;
			// NotFoundException, IOException and any other RuntimeException are printed and
			// swallowed, leaving version null.
			try {
				version = AndroidServerFactory.getServer().getCheckUpdates(app);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return version;
		}

		@Override
		public void onPostExecute(Version result) {
			// The dialog is dismissed on both branches. A null result ends here with no message
			// and no listener call.
			if (result == null) {
				dismissProgressDialog(context);
			} else {
				// 版本检查
				dismissProgressDialog(context);
				// Stays 0 if the package lookup fails, so any positive server code then counts as
				// newer.
				int verCode = 0;
				try {
					verCode = context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// The test is strictly greater. For example, server 12 against installed 11 opens
				// the update prompt, while 11 against 11 goes to the listener.
				if (result.getVerCode() > verCode) {
					// 显示更新提示信息
					UpdateManager mUpdateManager = new UpdateManager(context,
							result);
					mUpdateManager.checkUpdateInfo();

				} else {
					if (checkVisonlistener != null) {
						// 当前已是最新版本
						checkVisonlistener.printString();

					}
				}
			}
		}
	}
}
