/*
 * Loads the private-message history between two members in pages of 15 and gives the listener
 * every chat loaded so far. The constructor, getMore and update each set first, oldChats and
 * message, then start a new DownloadTask that reads those fields. The task shows a progress dialog
 * and fetches the page that begins at first. In onPostExecute it dismisses the dialog and passes
 * the merged array and any server error text to the listener.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Chat;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 获取与某成员的私信记录，每次15条，监听器收到的是已加载的全部私信
 */
public class ChatGet {
	private Context context;
	private Long memberId;
	private Long friendId;
	/**
	 * Offset of the first chat to request; getMore sets it to the count already loaded, so with 15
	 * loaded the next request starts at 15.
	 */
	private Integer first = 0;
	private final Integer max = 15;
	/**
	 * Set only when the server answers with an HTTP server error; getMore and update clear it so
	 * an earlier error is not reported again.
	 */
	private String message;
	private Chat[] oldChats;
	private OnAsyncTaskUpdateListener listener;

	/**
	 * @param memberId 当前用户ID
	 * @param friendId 对方ID
	 */
	public ChatGet(Context context, Long memberId, Long friendId) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/member/{id}/friendMessages");
		}
		this.context = context;
		this.memberId = memberId;
		this.friendId = friendId;
		// The fetch starts here, so a listener set afterwards must be in place before
		// onPostExecute runs; with no listener the result is dropped.
		new DownloadTask().execute();
	}

	/**
	 * 在已加载的私信后面接着加载下一页
	 */
	public void getMore(Chat[] chats) {
		this.oldChats = chats;
		// A null array restarts at offset 0 with nothing to merge, the same as update.
		this.first = chats == null ? 0 : chats.length;
		this.message = null;
		new DownloadTask().execute();
	}

	/**
	 * 从第一页重新加载
	 */
	public void update() {
		this.oldChats = null;
		this.first = 0;
		this.message = null;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Chat[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Chat[] doInBackground(Void... params) {
			Chat[] object = null;
			try {
				object = AndroidServerFactory.getServer().getChat(memberId,
						friendId, first, max);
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
		protected void onPostExecute(Chat[] result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(merge(oldChats, result), message);
			}
		}

		/**
		 * 旧私信在前，新的一页接在后面；加载失败时返回旧私信
		 */
		private Object merge(Chat[] olds, Chat[] news) {
			Chat[] result;
			// A failed fetch gives back olds unchanged, which may be null; an empty page gives
			// back a copy of olds. Example: 15 old chats plus a page of 7 give a 22-element array.
			if (news != null) {
				List<Chat> list = new ArrayList<Chat>();
				if (olds != null) {
					for (Chat o : olds) {
						list.add(o);
					}
				}
				for (Chat o : news) {
					list.add(o);
				}
				result = new Chat[list.size()];
				list.toArray(result);
			} else {
				result = olds;
			}
			return result;
		}
	}
}
