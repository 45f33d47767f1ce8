/*
 * Loads a club's discussion entries from the server one page at a time and accumulates them. The
 * constructor requests the first page at offset 0. update requests the page that follows the
 * entries the caller already holds. When a page arrives, merge appends it to those held entries,
 * and the listener receives the whole list with the category. Each run shows a loading dialog
 * while it works.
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

public class ClubTopicGet {
	private Context context;
	private OnAsyncTaskDataListener listener;
	private String category;
	private Integer id;
	private String message;
	/**
	 * Entries supplied to the last update; null after the constructor, so the first page reaches
	 * the listener unmerged.
	 */
	private Entry[] oldEntry;
	private Integer tag;
	/**
	 * Offset of the next page: 0 from the constructor, otherwise the length of the held entries.
	 * With 30 entries held, the next request starts at 30 and asks for up to 15.
	 */
	private Integer first;
	private Integer max=15;
	
	public ClubTopicGet(Context context,Integer id,String category,Integer tag){//初始化
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context,"path","/api/tqh/v2/club/{id}/discussions");
		}
		this.context=context;
		this.id=id;
		this.category=category;
		this.first=0;
		this.tag=tag;
		new DownloadTask().execute();
	}
	
	public void update(Integer id,String category,Entry[] entrys,Integer tag){
		this.id=id;
		this.category=category;
		this.oldEntry=entrys;
		this.tag=tag;
		this.first=entrys==null?0:entrys.length;
		new DownloadTask().execute();
	}
	
	public void setListener(OnAsyncTaskDataListener listener){
		this.listener=listener;
	}
	
	/**
	 * 合并两个数据
	 */
	private Object merge(Entry[] oldInfo, Entry[] result) {
		// Keeps old entries first, then the new page, in order, so 15 held plus 7 fetched gives a
		// 22-element array. If the fetch failed and result is null, the old array is returned
		// unchanged and the listener keeps what it had.
		if (result != null) {
			List<Entry> list = new ArrayList<Entry>();
			if (oldInfo != null) {
				for (Entry entry : oldInfo) {
					list.add(entry);
				}
			}
			
			for (Entry entry : result) {
				list.add(entry);
			}
			Entry[] entrys = new Entry[list.size()];
			list.toArray(entrys);
			return entrys;
		}
		return oldInfo;
	}
	class DownloadTask extends AsyncTaskEx<Void, Void, Entry[]>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Entry[] doInBackground(Void... params) {
			Entry[] object = null;
			try {
				object = AndroidServerFactory.getServer().getClubEntry(id,category,first,max,tag);
			} catch (IOException e) {
				e.printStackTrace();
			}catch(RuntimeException e){
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException)e).getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				}else{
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
			dismissProgressDialog(context);
			if(listener!=null){
				// The category goes back with the list so the listener knows which list it belongs
				// to.
				listener.getDataSort(merge(oldEntry, result), message,category);
			}
		}
	}

}
