/*
 * Uploads a member's avatar. The constructor rounds the bitmap's corners, saves the image to a
 * file, wraps that file and the member id in an UploadAvator, and starts DownTask with the id. The
 * task posts the upload in the background while a progress dialog shows, then hands the result and
 * any server error text to the listener. If saving the image throws IOException, no task starts
 * and the listener is never called.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.UploadAvator;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.ImageUtil;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class MemberUploadAvatarPost {
	
	private Context context;
	
	private OnAsyncTaskUpdateListener listener;
	private String message;
	private Bitmap bitmap;//图片
	private UploadAvator upload;
	
	public MemberUploadAvatarPost(Context context,Long id,Bitmap bitmap){
		this.context = context;
		
		ImageUtil imageUtil = new ImageUtil(context);
		try{
			// The rounded copy is what gets saved. If rounding runs out of memory, the unmodified
			// bitmap is saved instead.
			this.bitmap = imageUtil.toRoundCorner(bitmap,8);
		}catch(OutOfMemoryError error){//防止出现OutOfMemoryError的处理
			this.bitmap = bitmap;
		}
		try {
			upload = new UploadAvator();
			upload.setMemberId(id);
			// Writes the image to a file whose path becomes the upload source; an IOException here
			// skips the task entirely.
			String path = imageUtil.saveBitmap(this.bitmap, null);
			upload.setSource(new File(path));
			upload.setTitle("");
			if(!AndroidServerFactory.PRODUCTION_MODEL){
				MobclickAgent.onEvent(context, "path", "/api/v3/users/{id}/avatar/upload");
			}
			// The member id travels as the task parameter and is read back as params[0]; upload
			// also holds it.
			new DownTask().execute(id);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Here bitmap is the constructor parameter, not the field. It is recycled whether or
			// not the upload started.
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle(); //回收图片所占的内存
			}
		}
	}
	
	class DownTask extends AsyncTaskEx<Long, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Object doInBackground(Long... params) {
			try {
				return AndroidServerFactory.getServer().postUploadAvatar(params[0],upload);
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
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if(listener != null){
				listener.getData(result,message);
			}
			// The field's bitmap is recycled and dropped once the request finishes. The isRecycled
			// check skips this when the constructor already recycled the same object, which
			// happens when rounding failed.
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle(); //回收图片所占的内存
				bitmap = null;
			}
		}
	}
	
	public void setListener(OnAsyncTaskUpdateListener listener){
		this.listener = listener;
	}

}
