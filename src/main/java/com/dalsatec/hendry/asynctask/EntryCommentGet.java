/*
 * Loads the comments of a club discussion entry in pages of 15 and gives the listener the whole
 * list so far. The constructor loads the first page. update switches the id and entry and loads
 * the page after the given old comments, and refresh reloads from the start. Each DownloadTask run
 * reads the shared first, max, id, entry and oldCommentList, resets message, and appends its page
 * to the old comments before calling the listener.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.EntryCommentList;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class EntryCommentGet {

	private Integer first = 0;
	private final Integer max = 15;
	private OnAsyncTaskUpdateListener listener;
	private EntryCommentList[] oldCommentList;
	private String entry;
	private int id;
	private Context context;
	private String message;

	public EntryCommentGet(Context context, int id, String entry) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/club/{id}/comments");
		}
		this.context = context;
		this.entry = entry;
		this.id = id;
		new DownloadTask().execute();
	}

	public void update(int id, String entry, EntryCommentList[] oldCommentList) {
		this.entry = entry;
		this.id = id;
		this.oldCommentList = oldCommentList;
		// Example: with 15 comments already shown, first becomes 15. Passing null starts again at
		// 0.
		first = oldCommentList == null ? 0 : oldCommentList.length;
		new DownloadTask().execute();
	}

	public void refresh() {
		oldCommentList = null;
		// Keeps the current id and entry and discards the old comments, so the listener receives
		// only the first page.
		first = 0;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, EntryCommentList[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected EntryCommentList[] doInBackground(Void... params) {
			EntryCommentList[] object = null;
			// Reset on each run so a stale error is not sent along with a later result.
			message = null;
			try {

				object = AndroidServerFactory.getServer().getEntryComment(id,
						entry, first, max);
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
		protected void onPostExecute(EntryCommentList[] result) {

			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(merge(oldCommentList, result), message);
			}
		}

		/**
		 * The parameter shadows the outer field, so reassigning it below leaves the field
		 * untouched. If the page failed, the old array is returned unchanged, which is null after
		 * refresh. Otherwise old and new are joined with the old first, so 15 old and 7 new give
		 * 22.
		 */
		private Object merge(EntryCommentList[] oldCommentList,
				EntryCommentList[] result) {

			if (result != null) {
				List<EntryCommentList> list = new ArrayList<EntryCommentList>();
				if (oldCommentList != null)
					for (EntryCommentList ec : oldCommentList) {
						list.add(ec);
					}
				for (EntryCommentList eComment : result) {
					list.add(eComment);
				}
				EntryCommentList[] newComment = new EntryCommentList[list
						.size()];
				list.toArray(newComment);
				oldCommentList = newComment;
			}
			return oldCommentList;
		}
	}
}
