/*
 * Loads the clubs of one member in pages of max and accumulates them. The constructor and updata
 * fetch using the current offset and held clubs. getMore fetches the page after the given clubs
 * and appends it. update clears the held clubs and reloads from offset 0. Every method shares
 * first and oldClubs, which the task reads, so each call's settings apply to the task it starts.
 * Outside production mode, the constructor, updata and getMore log an analytics path.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class ClubsInfoGet {
	private Context context;
	private OnAsyncTaskUpdateListener listener;
	private Long memberId;
	private Integer first=0;
	private final Integer max=15;
	private String message;
	private Club[] oldClubs;
	
	public  ClubsInfoGet(android.content.Context context,Long memberId){
		this.context=context;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context,"path","/api/tqh/v2/club/{id}/index");
		}
		this.memberId=memberId;
		new DownloadTask().execute();
	}
	
	/**
	 * Leaves first and oldClubs as the previous call set them. After getMore with 15 clubs, updata
	 * asks for offset 15 again and returns those 15 plus the newly fetched page.
	 */
	public void updata(){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context,"path","/api/tqh/v2/club/{id}/index");
		}
		new DownloadTask().execute();
	}
	
	public void getMore(Club[] clubs){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context,"path","/api/tqh/v2/club/showClub");
		}
		this.oldClubs=clubs;
		this.first=clubs==null?0:clubs.length;
		new DownloadTask().execute();
	}
	
	/**
	 * Resets the offset and held clubs, so the listener gets the first page alone; no analytics
	 * event is sent here.
	 */
	public void update() {
		this.oldClubs=null;
		this.first=0;
		new DownloadTask().execute();
		
	}

	
	public void setListener(OnAsyncTaskUpdateListener listener){
		this.listener=listener;
	}

	class DownloadTask extends AsyncTaskEx<Void,Void,Club[]>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);//走开始显示加载框
		}
		@Override
		protected Club[] doInBackground(Void... params) {
			Club[] object=null;
			// Reset on every run because one instance can start several tasks; otherwise an
			// earlier server error would be reported alongside a later successful result.
			message=null;
			try {
				object=AndroidServerFactory.getServer().getMyClubs(memberId,first,max);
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
		protected void onPostExecute(Club[] result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if(listener!=null){
				listener.getData(merge(oldClubs, result),message);
			}
		}
		//合并两个数据
		private Object merge(Club[] oldInfo, Club[] result) {
			// Same append rule as the topic merge: old clubs first, then the new page. When result
			// is null, oldInfo is returned, which is itself null after update.
			if (result != null) {
				List<Club> list = new ArrayList<Club>();
				if (oldInfo != null) {
					for (Club entry : oldInfo) {
						list.add(entry);
					}
				}
				
				for (Club entry : result) {
					list.add(entry);
				}
				Club[] newClubs = new Club[list.size()];
				list.toArray(newClubs);
				return newClubs;
			}
			return oldInfo;
		}
	
	}
}
