/*
 * A small stand-alone async task. Each instance can run only once, work runs on one static pool
 * shared by every subclass, and callbacks are posted to the main looper through a Handler. It also
 * has helpers for a loading indicator: they call an AsyncActivity directly, or send a broadcast
 * when the context is any other kind.
 */
package com.dalsatec.hendry.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dalsatec.hendry.common.AsyncActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务：onPreExecute在调用execute的线程执行，doInBackground在线程池中执行，
 * onProgressUpdate和onPostExecute回到主线程执行。
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncTaskEx #" + mCount.getAndIncrement());
			// Daemon threads do not keep the JVM alive by themselves. Names are numbered from 1,
			// for example "AsyncTaskEx #1".
			thread.setDaemon(true);
			return thread;
		}
	};

	/**
	 * A cached pool reuses idle threads and creates new ones with no upper limit.
	 */
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(sThreadFactory);

	/**
	 * 加载状态的广播（BaseGameActivity等接收），"state"为true显示、false隐藏
	 */
	private static final String PROGRESS_ACTION = "com.dalsatec.broadcast.progress";

	private boolean mExecuted = false;

	/**
	 * 回到主线程
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	public final AsyncTaskEx<Params, Progress, Result> execute(final Params... params) {
		// A task instance is single-use: a second execute throws before onPreExecute can run
		// again.
		if (mExecuted) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed");
		}
		mExecuted = true;
		onPreExecute();
		sExecutor.execute(new Runnable() {
			public void run() {
				Result result = null;
				try {
					// If doInBackground throws, the finally block still posts onPostExecute with
					// null, and the exception then keeps propagating in the worker thread.
					result = doInBackground(params);
				} finally {
					// 任务出错时也回到主线程结束（结果为null）
					final Result r = result;
					mHandler.post(new Runnable() {
						public void run() {
							onPostExecute(r);
						}
					});
				}
			}
		});
		return this;
	}

	protected final void publishProgress(final Progress... values) {
		// Values are posted, not delivered on the spot, so onProgressUpdate runs later on the main
		// thread, in the order the values were posted.
		mHandler.post(new Runnable() {
			public void run() {
				onProgressUpdate(values);
			}
		});
	}

	/**
	 * 显示加载状态：页面自己显示（AsyncActivity），其他页面通过广播
	 */
	public void showLoadingProgressDialog(Context context) {
		setProgress(context, true);
	}

	/**
	 * 隐藏加载状态
	 */
	public void dismissProgressDialog(Context context) {
		setProgress(context, false);
	}

	private void setProgress(Context context, boolean state) {
		// A null context is ignored for both showing and hiding.
		if (context == null) {
			return;
		}
		if (context instanceof AsyncActivity) {
			// 正在关闭的页面不再显示
			if (state && context instanceof Activity && ((Activity) context).isFinishing()) {
				return;
			}
			if (state) {
				((AsyncActivity) context).showLoadingProgressDialog();
			} else {
				((AsyncActivity) context).dismissProgressDialog();
			}
		} else {
			// Any context that is not an AsyncActivity only gets a PROGRESS_ACTION broadcast
			// carrying the boolean "state" extra.
			Intent intent = new Intent(PROGRESS_ACTION);
			intent.putExtra("state", state);
			context.sendBroadcast(intent);
		}
	}

}
