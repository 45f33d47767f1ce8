/*
 * Searches members by nickname in pages of 15. The constructor fetches the first page, and getMore
 * or update fetch later pages or start a new search. The fields nickName, first and oldMembers
 * describe the next request: getMore and update set them and then launch a new DownloadTask, which
 * reads them in the background. When the task completes, the new page is appended to the members
 * already loaded, and the combined array goes to the listener along with any server error text.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

//按昵称搜索用户的网络任务
public class MemberSearchGet {
	
	private String nickName;
	private Context context;
	
	private OnAsyncTaskUpdateListener listener;
	/**
	 * Offset sent to memberSearch. It is zero for a new search and otherwise the number of members
	 * already loaded.
	 */
	private Integer first = 0;
	/**
	 * Page size sent with every request.
	 */
	private final Integer max = 15;
	
	/**
	 * Earlier results kept so that each new page can be appended to them; null means the results
	 * start fresh.
	 */
	private Member[] oldMembers;
	private String message;

	public void getMore(Member[] members,String nickName){
		this.oldMembers = members;
		this.nickName = nickName;
		// Example: with 30 members already loaded, memberSearch is called with first 30 and max
		// 15.
		this.first = members==null?0:members.length;
		new DownloadTask().execute();
	}
	
	public void update(String nickName){
		// Clearing the old list and resetting the offset make the new search replace the earlier
		// results instead of appending to them.
		this.oldMembers = null;
		this.nickName = nickName;
		this.first = 0;
		new DownloadTask().execute();
	}
	
	public MemberSearchGet(Context context,String nickName){
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/search");
		}
		this.context = context;
		this.nickName = nickName;
		
		new DownloadTask().execute();
	}
	
	class DownloadTask extends AsyncTaskEx<Void, Void, Member[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
			// Reset on the main thread so that an error from an earlier request is not reported
			// again with a later one.
			message = null;
		}

		@Override
		protected Member[] doInBackground(Void... arg0) {
			Member[] object = null;
			try {
				object = AndroidServerFactory.getServer().memberSearch(nickName,first,max);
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
		protected void onPostExecute(Member[] result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if(listener != null){
				// The listener always receives the combined list, not just the new page.
				listener.getData(merge(oldMembers,result),message);
			}
		}
		
		private Object merge(Member[] oldMembers,Member[] result){
			// Example: 15 old members plus a page of 5 give a 20-element array, with the old
			// members first.
			if(result != null){
				List<Member> list = new ArrayList<Member>();
				if(oldMembers!=null){
					for(Member member:oldMembers){
						list.add(member);
					}
				}
				for(Member member:result){
					list.add(member);
				}
				
				Member[] newMembers = new Member[list.size()];
				list.toArray(newMembers);
				
				return newMembers;
			}else{//result为空的处理方式
				// On failure the earlier array is returned unchanged, so the caller keeps what it
				// had; this is null when a first load fails.
				return oldMembers;
			}
		}
		
	}
	
	public void setListener(OnAsyncTaskUpdateListener listener){
		this.listener = listener;
	}

}
