/*
 * Loads the events tied to a member, filtered by category, in pages of 15 and gives the listener
 * every event loaded so far. The constructor, getMore and updata set first, oldEvent and message,
 * then start a DownloadTask that reads them. The task shows a progress dialog and fetches the page
 * at offset first. It then dismisses the dialog and appends the page to the old events before
 * calling the listener.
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

/**
 * 获取成员的活动列表，category为"join"(加入的)或"create"(创建的)，每次15条
 */
public class MemberEventsListGet {
	private Event[] oldEvent;
	private Context context;
	private Long memberId;
	/**
	 * Passed to the server unchanged on every page; this class never checks its value.
	 */
	private String category;
	/**
	 * Request offset, equal to the number of events already held when getMore is used.
	 */
	private Integer first = 0;
	private final Integer max = 15;
	private OnAsyncTaskUpdateListener listener;
	private String message;

	public MemberEventsListGet(Context context, Long memberId, String category) {
		this.context = context;
		if (!AndroidServerFactory.PRODUCTION_MODEL)
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/event/member/{id}");

		this.memberId = memberId;
		this.category = category;
		new DownloadTask().execute();
	}

	public void getMore(Event[] oldEvent) {
		this.oldEvent = oldEvent;
		// With 15 events already shown the next request asks for up to 15 events starting at
		// offset 15; null restarts at 0.
		this.first = oldEvent == null ? 0 : oldEvent.length;
		this.message = null;
		new DownloadTask().execute();
	}

	/**
	 * 从第一页重新加载
	 */
	public void updata() {
		this.oldEvent = null;
		this.first = 0;
		this.message = null;
		// Starts again from the first page, so the listener receives that page alone.
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Event[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Event[] doInBackground(Void... params) {
			Event[] object = null;
			try {
				object = AndroidServerFactory.getServer().getMemberEventList(
						memberId, category, first, max);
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
		protected void onPostExecute(Event[] result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(merge(oldEvent, result), message);
			}
		}

		/**
		 * 旧活动在前，新的一页接在后面；加载失败时返回旧活动
		 */
		private Object merge(Event[] oldEvents, Event[] result) {
			Event[] newEvents;
			// A null page keeps the old array, possibly null; an empty page returns a copy of it.
			// Example: 30 old events plus 4 new give 34.
			if (result != null) {
				List<Event> list = new ArrayList<Event>();
				if (oldEvents != null) {
					for (Event event : oldEvents) {
						list.add(event);
					}
				}
				for (Event event : result) {
					list.add(event);
				}
				newEvents = new Event[list.size()];
				list.toArray(newEvents);
			} else {
				newEvents = oldEvents;
			}
			return newEvents;
		}
	}
}
