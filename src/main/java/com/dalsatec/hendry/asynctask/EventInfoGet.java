/*
 * Loads a club event's discussion entries from the server in pages of up to 15 and delivers the
 * growing list to a listener. The constructor starts the first page at offset zero. getMore takes
 * the entries already shown, uses their count as the next offset and starts another download. When
 * a page arrives, merge appends it to those stored entries, so the listener receives the whole
 * list so far along with any server error message.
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

import org.springframework.web.client.HttpServerErrorException;

public class EventInfoGet {
	private Context context;
	private int clubId;
	private int eventId;

	private String message;
	private Entry[] oldEntry;
	/**
	 * Offset of the first entry to request. getMore sets it to the number of entries already held,
	 * so 15 shown entries give an offset of 15.
	 */
	private Integer first = 0;
	private final Integer max = 15;

	private OnAsyncTaskUpdateListener listener;

	public EventInfoGet(Context context, int clubId, int eventId) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/club/play/{clubId}/discussion/{eventId}");
		}
		this.context = context;
		this.clubId = clubId;
		this.eventId = eventId;
		new DownloadTask().execute();
	}

	public void getMore(Entry[] entry) {
		// Passing null clears the stored entries and restarts at offset zero.
		this.oldEntry = entry;
		this.first = entry == null ? 0 : entry.length;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Entry[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Entry[] doInBackground(Void... params) {
			Entry[] object = null;
			message = null;
			try {
				object = AndroidServerFactory.getServer().getEventInfo(clubId,
						eventId, first, max);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {
					String message = e.getMessage();
					if (message != null)
						Log.e("asynctask", message);
				}
			}
			return object;
		}

		@Override
		protected void onPostExecute(Entry[] result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(merge(oldEntry, result), message);
			}
		}

		// 合并两个数组
		private Object merge(Entry[] oldEntries, Entry[] result) {
			// A null page returns the old entries unchanged, and those may themselves be null.
			// Otherwise 15 old plus 7 new entries, for example, yield a new 22-element array in
			// that order.
			if (result != null) {
				ArrayList<Entry> list = new ArrayList<Entry>();
				if (oldEntries != null) {
					for (Entry item : oldEntries) {
						list.add(item);
					}
				}
				for (Entry item : result) {
					list.add(item);
				}
				Entry[] newEntries = new Entry[list.size()];
				list.toArray(newEntries);

				return newEntries;
			} else {
				return oldEntries;
			}
		}
	}
}
