/*
 * Loads a club's events page by page and delivers the full list accumulated so far to a listener.
 * getMore keeps the events already shown and requests the next page at an offset equal to their
 * count; update discards them and starts from offset 0. When each page arrives, merge appends it
 * to the kept array before the listener is called, so the listener always receives one combined
 * array.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class ClubEventNewGet {
	private Event[] oldEvent;
	private Context context;
	private Integer id;
	private Integer first = 0;
	/**
	 * Upper limit on events requested per page.
	 */
	private final Integer max = 15;
	private OnAsyncTaskUpdateListener listener;
	private String message;

	public ClubEventNewGet(Context context, Integer id) {
		this.context = context;
		if (!AndroidServerFactory.PRODUCTION_MODEL)
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/club/{id}/getClubEvents");

		this.id = id;
		new DownloadTask().execute();
	}

	public void getMore(Event[] oldEvent) {
		this.oldEvent = oldEvent;
		// For example, 30 loaded events give first = 30, so the next request asks for up to 15
		// events from position 30. A null array starts again at 0.
		this.first = oldEvent == null ? 0 : oldEvent.length;

		new DownloadTask().execute();
	}

	public void update() {
		this.oldEvent = null;
		// Clearing oldEvent makes the next delivery contain only the fresh first page.
		this.first = 0;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Event[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Context context = ClubEventNewGet.this.context;
			// Cleared here, before the background work starts, so error text from a previous fetch
			// is not reported with this one.
			message = null;
			showLoadingProgressDialog(context);
		}

		@Override
		protected Event[] doInBackground(Void... params) {
			Event[] object = null;
			try {
				object = AndroidServerFactory.getServer().getClubEventNew(id,
						first, max);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					// The server's error body becomes message through ParseJson's status
					// extraction.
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
		protected void onPostExecute(Event[] result) {
			super.onPostExecute(result);
			Context context = ClubEventNewGet.this.context;
			dismissProgressDialog(context);

			if (listener != null) {
				// The listener gets the merged array, not just the fetched page.
				listener.getData(merge(oldEvent, result), message);
			}
		}
		
		/**
		 * Returns a new array with the old events followed by the fetched ones. For example, 15
		 * old and 15 new give 30. An empty page gives a copy of the old events.
		 */
		private Object merge(Event[] oldEvents, Event[] result) {
			Event[] newClubs;
			if (result != null) {
				List<Event> list = new ArrayList<Event>();
				// 导入已有数据
				if (oldEvents != null) {
					for (Event club : oldEvents) {
						list.add(club);
					}
				}
				// 加入新数据
				for (Event club : result) {
					list.add(club);
				}

				newClubs = new Event[list.size()];
				list.toArray(newClubs);
			} else {
				// A failed fetch returns the kept array as is, which is null when the first page
				// fails.
				newClubs = oldEvents;
			}

			return newClubs;
		}
	}
}
