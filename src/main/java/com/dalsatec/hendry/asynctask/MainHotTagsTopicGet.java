/*
 * Loads hot discussion topics for a tag id one page at a time, and delivers the accumulated list
 * to a listener. The constructor and refresh start from offset 0. getMore starts at the length of
 * the entries the caller already has. Each task asks getHotTagsTopic for up to max entries
 * starting at first. onPostExecute appends them to oldEntry through merge. The category is never
 * sent to the server; it is only handed back to getDataSort so the listener can tell requests
 * apart.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class MainHotTagsTopicGet {
	private String message;
	private String category;
	private Context context;
	private Integer id;
	private Entry[] oldEntry;
	private OnAsyncTaskDataListener listener;
	/**
	 * Offset of the first entry to request. For example, after 15 entries are shown, getMore sets
	 * it to 15, so the next page starts at the 16th entry.
	 */
	private Integer first = 0;
	/**
	 * Page size sent with every request.
	 */
	private final Integer max = 15;

	/**
	 * Entryの初回呼び出し
	 *
	 * @param id
	 * @param category
	 */
	public MainHotTagsTopicGet(Context context, Integer id, String category){
		// Category is stored only to be echoed back to the listener.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context,"path","/api/tqh/v2/club/discussion/tag/{id}");
		}
		this.context = context;

        this.first = 0;
		this.id = id;
		this.category = category;
        new DownloadTask().execute();
    }

	/**
	 * Entryの続き読み用
	 *
	 * @param oldEntry
	 */
	public void getMore(Entry[] oldEntry) {
		// The caller passes the full list it already holds. That same array is put in front of the
		// new page in merge.
		this.oldEntry = oldEntry;
        // A null list restarts from 0, the same as a first load.
        this.first = oldEntry == null ? 0 : oldEntry.length;
		new DownloadTask().execute();
	}

	/**
	 * Entryの更新（更新用）
	 *
	 */
	public void refresh() {
		// Dropping oldEntry means the next result replaces the list instead of being appended to
		// it.
		this.oldEntry = null;
        this.first = 0;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskDataListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Entry[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            showLoadingProgressDialog(context);
		}

		@Override
		protected Entry[] doInBackground(Void... arg) {
			Entry[] object = null;
			// Cleared on each run, so the message belongs to this page only.
			message = null;
			try {
				object = AndroidServerFactory.getServer().getHotTagsTopic(id, first, max);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// A server error's body is reduced by ParseJson to a status string, which is
				// passed to getDataSort.
				if (e instanceof HttpServerErrorException) {
					String responseBody = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					message = responseBody;
					message = ParseJson.getStatusAsString(responseBody);
					Log.e("HttpServerErrorException", message);
				} else {
					// Hides the field, so these errors are only logged and message stays null.
					String message = e.getMessage();
					if (message != null) {
						Log.e("asynctask", message);
					}
				}
			}
			return object;
		}

		@Override
		protected void onPostExecute(Entry[] entryResult) {
			super.onPostExecute(entryResult);
            dismissProgressDialog(context);
			if (listener != null) {
				// If this page failed, merge returns oldEntry unchanged, so the listener gets the
				// earlier entries (or null after refresh) together with the error text.
				listener.getDataSort(merge(oldEntry, entryResult), message, category);
			}
		}
	}

	/**
	 * 既存のEntryの後ろに取得したEntryを追加する
	 *
	 * @param oldEntry
	 *            : 既存のEntry(Null -OK）
	 * @param result
	 * @return 結合した配列（resultがNullならoldEntry）
	 */
	private Object merge(Entry[] oldEntry, Entry[] result) {
		// A failed page gives back the existing entries as they are, with no copy made.
		if (result == null) {
			return oldEntry;
		}
		// For example, 15 old entries and a new page of 15 give a new array of 30, with the old
		// entries first and in order.
		List<Entry> list = new ArrayList<Entry>();
		if (oldEntry != null)
			for (Entry entity : oldEntry) {
				list.add(entity);
			}
		for (Entry entry2 : result) {
			list.add(entry2);
		}
		// The result is a fresh array even when oldEntry is null, in which case it holds only the
		// new page.
		Entry[] entries = new Entry[list.size()];
		list.toArray(entries);
		return entries;
	}
}
