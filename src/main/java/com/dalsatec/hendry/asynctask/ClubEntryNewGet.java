/*
 * Loads a club's discussion entries page by page and always hands the listener the full list
 * loaded so far. getMore keeps the array already shown and uses its length as the server offset;
 * update restarts from offset 0. Each request asks for at most max entries. When a page arrives,
 * merge appends it to the kept array, so the listener gets one combined array rather than the new
 * page alone.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class ClubEntryNewGet {
	private Entry[] oldEntry;
	private Context context;
	private Integer id;
	private Integer first = 0;
	/**
	 * Page size sent with every request.
	 */
	private final Integer max = 15;
	private OnAsyncTaskUpdateListener listener;
	private String message;

	public ClubEntryNewGet(Context context, Integer id) {
		this.context = context;
		if (!AndroidServerFactory.PRODUCTION_MODEL)
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/club/{id}/allDiscussions");

		this.id = id;
		new DownloadTask().execute();
	}

	public void getMore(Entry[] oldEntry) {
		this.oldEntry = oldEntry;
		// The next page starts after the entries already loaded. For example, with 15 entries
		// loaded, first is 15 and the server is asked for up to 15 entries from position 15. A
		// null array restarts at 0.
		this.first = oldEntry == null ? 0 : oldEntry.length;

		new DownloadTask().execute();
	}

	public void update() {
		// Drops the accumulated entries so the next result is delivered on its own, starting from
		// the first page.
		this.oldEntry = null;
		this.first = 0;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Entry[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Context context = ClubEntryNewGet.this.context;
			showLoadingProgressDialog(context);
		}

		@Override
		protected Entry[] doInBackground(Void... params) {
			Entry[] object = null;
			// Cleared on each fetch so that error text from an earlier page is not reported with
			// this one.
			message = null;
			try {
				object = AndroidServerFactory.getServer().getClubEntryNew(id,
						first, max);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {

					String msg = e.getMessage();
					if (msg != null) {
						Log.e("asynctask", msg);
					}
				}
			}
			return object;
		}

		@Override
		protected void onPostExecute(Entry[] result) {
			super.onPostExecute(result);
			Context context = ClubEntryNewGet.this.context;
			dismissProgressDialog(context);

			if (listener != null) {
				// The listener receives the merged array, not just the page that was fetched.
				listener.getData(merge(oldEntry, result), message);
			}
		}
		
		/**
		 * Builds a new array with the old entries followed by the fetched ones; for example, 15
		 * old and 7 new give 22.
		 */
		private Object merge(Entry[] oldEntrys, Entry[] result) {
			Entry[] newEntries;
			if (result != null) {
				List<Entry> list = new ArrayList<Entry>();
				// 导入已有数据
				if (oldEntrys != null) {
					for (Entry entry : oldEntrys) {
						list.add(entry);
					}
				}
				// 加入新数据
				for (Entry entry : result) {
					list.add(entry);
				}

				newEntries = new Entry[list.size()];
				list.toArray(newEntries);
			} else {
				// On a failed fetch the kept array is returned unchanged, which is null if the
				// failure happened on the first page. An empty page yields a copy of the old
				// entries.
				newEntries = oldEntrys;
			}

			return newEntries;
		}
	}
}
