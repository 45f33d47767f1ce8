/*
 * Loads a member's messages in pages of 15 and gives the listener the loaded messages. The
 * constructor fetches one page at a caller-chosen offset with nothing to merge. getMore sets the
 * old messages, member, offset and message, then starts another DownloadTask. That task fetches
 * the next page and appends it to the old messages. Each task shows a progress dialog, calls the
 * server, then dismisses the dialog and notifies the listener.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.MemberMessage;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 获取成员的消息，每次15条，监听器收到的是已加载的全部消息
 */
public class MemberMessagesGet {
	private Context context;
	private Long memberId;
	/**
	 * Offset of the first message to request; the constructor takes it from the caller, getMore
	 * derives it from the count already held.
	 */
	private int first = 0;
	private final int max = 15;
	private String message;
	private MemberMessage[] oldMessages;
	private OnAsyncTaskUpdateListener listener;

	public MemberMessagesGet(Context context, Long memberId, int first) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/member/{memberId}/messages");
		}
		this.context = context;
		this.memberId = memberId;
		// oldMessages is still null here, so the first result reaches the listener unmerged even
		// when first is greater than 0.
		this.first = first;
		new DownloadTask().execute();
	}

	/**
	 * 加载下一页。oldMessages为null时从头重新加载
	 */
	public void getMore(MemberMessage[] oldMessages, Long memberId) {
		this.oldMessages = oldMessages;
		// The member can change between pages, so a different memberId with old messages still
		// merges the two lists.
		this.memberId = memberId;
		// Example: 45 messages held makes the next request start at 45; null restarts at 0 with
		// nothing to merge.
		this.first = oldMessages == null ? 0 : oldMessages.length;
		this.message = null;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, MemberMessage[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected MemberMessage[] doInBackground(Void... params) {
			MemberMessage[] object = null;
			try {
				object = AndroidServerFactory.getServer().getMemberMessages(
						memberId, first, max);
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
		protected void onPostExecute(MemberMessage[] result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(merge(oldMessages, result), message);
			}
		}

		/**
		 * 旧消息在前，新的一页接在后面；加载失败时返回旧消息
		 */
		private Object merge(MemberMessage[] olds, MemberMessage[] news) {
			MemberMessage[] result;
			// A null page returns olds unchanged, possibly null; otherwise the old messages come
			// first, e.g. 15 old plus 15 new give 30.
			if (news != null) {
				List<MemberMessage> list = new ArrayList<MemberMessage>();
				if (olds != null) {
					for (MemberMessage o : olds) {
						list.add(o);
					}
				}
				for (MemberMessage o : news) {
					list.add(o);
				}
				result = new MemberMessage[list.size()];
				list.toArray(result);
			} else {
				result = olds;
			}
			return result;
		}
	}
}
