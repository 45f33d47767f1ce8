/*
 * Sends a member's login in the background together with the current city code, and reports the
 * result to a listener. The constructor captures the city code from MainApplication and starts the
 * task at once. A progress dialog covers the request. When the network check fails, no request is
 * sent and a short toast is shown instead. A successful result is cast to Member, and a
 * MemberDetailComplete is started for its memberId before the listener is called.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.NetCheck;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class LoginPost {
	private Context context;
	private Member member;
	private String message;
	private OnAsyncTaskUpdateListener listener;
	private String locality;

	public LoginPost(Context context, Member member){
		this.context = context;
		this.member = member;
		// Read once here, so a city change after construction does not affect this login.
		this.locality = MainApplication.getInstance().cityCode;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context,"path","/api/tqh/v2/member/login");
		}
		new DownloadTask().execute();
	}



	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            showLoadingProgressDialog(context);
		}

		@Override
		protected Object doInBackground(Void... arg) {
			Object object = null;
			try {
				// When NetCheck reports no network, object stays null and message stays unset, so
				// the listener gets a null result with no server text.
				if (NetCheck.checkNet(context)) {
					object = AndroidServerFactory.getServer().postLogin(locality, member);
				} else {
					Toast.makeText(context, R.string.unNetMain, Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// A server error's body is parsed by ParseJson into the message field passed to
				// the listener.
				if (e instanceof HttpServerErrorException) {
					String responseBody = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					message = responseBody;
					message = ParseJson.getStatusAsString(responseBody);
					Log.e("HttpServerErrorException", message);
				} else {
					// Hides the field, so other runtime failures are only logged.
					String message = e.getMessage();
					if (message != null) {
						Log.e("asynctask", message);
					}
				}
			}
			return object;
		}

		@Override
		protected void onPostExecute(Object memberResult) {
			super.onPostExecute(memberResult);
            dismissProgressDialog(context);
			// Runs only on success. It casts to Member and starts the follow-up
			// MemberDetailComplete request, which runs alongside the listener callback.
			if(memberResult!=null){
				Member mem = (Member) memberResult;
				new MemberDetailComplete(context,mem.getMemberId());
			}
			if (listener != null)
				listener.getData(memberResult,message);
		}
	}
}
