/*
 * Loads a member's posts in pages of 15, requesting the first page from the constructor and
 * further pages through getMore. getMore stores the entries already held and sets the offset to
 * their count, then starts a new DownloadTask, which reads id, first and max in the background.
 * Each finished page is appended to the earlier entries, and the whole array goes to the listener
 * along with any server error text.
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

//获取个人的帖子
public class MemberTopicGet {
	
	private Long id;
	private Context context;
	
	private OnAsyncTaskUpdateListener listener;
	/**
	 * Offset passed to getMemberTopic: zero for the first load, then the number of entries already
	 * held.
	 */
	private Integer first = 0;
	private final Integer max = 15;
	
	/**
	 * Entries loaded so far. This stays null until getMore supplies them, so the constructor's
	 * load returns only the first page.
	 */
	private Entry[] oldEntry;
	private String message;

	public void getMore(Entry[] entry){
		this.oldEntry = entry;
		// Example: when 15 entries are already held, the next call is getMemberTopic(id, 15, 15).
		this.first = entry==null?0:entry.length;
		new DownloadTask().execute();
	}
	
	public MemberTopicGet(Context context,Long id){
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/{id}/discussions");
		}
		this.context = context;
		this.id = id;
		
		// id and context are assigned before this point because the task reads them.
		new DownloadTask().execute();
	}
	
	class DownloadTask extends AsyncTaskEx<Void, Void, Entry[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Entry[] doInBackground(Void... arg0) {
			Entry[] object = null;
			// Cleared at the start of each request so that an earlier server error does not reach
			// the listener with a later result.
			message = null;
			try {
				object = AndroidServerFactory.getServer().getMemberTopic(id,first,max);
			} catch (IOException e) {
				e.printStackTrace();
			}catch (RuntimeException e) {
				if(e instanceof HttpServerErrorException){
					HttpServerErrorException exception = (HttpServerErrorException) e;
					message = exception.getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				}else{
					String errorString = e.getMessage();
					if(errorString!=null){
						Log.e("asynctask", errorString);
					}
				}
			}
			return object;
		}

		@Override
		protected void onPostExecute(Entry[] result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if(listener != null){
				listener.getData(merge(oldEntry,result),message);
			}
		}
		
		/**
		 * Keeps the old entries ahead of the new ones. If the request failed, the earlier array
		 * comes back as it was, so a failed getMore does not empty the list.
		 */
		private Object merge(Entry[] oldEntry,Entry[] result){
			if(result != null){
				List<Entry> list = new ArrayList<Entry>();
				if(oldEntry!=null){
					for(Entry entry:oldEntry){
						list.add(entry);
					}
				}
				for(Entry entry:result){
					list.add(entry);
				}
				
				Entry[] newEntries = new Entry[list.size()];
				list.toArray(newEntries);
				
				return newEntries;
			}else{//result为空的处理方式
				return oldEntry;
			}
		}
		
	}
	
	public void setListener(OnAsyncTaskUpdateListener listener){
		this.listener = listener;
	}

}
