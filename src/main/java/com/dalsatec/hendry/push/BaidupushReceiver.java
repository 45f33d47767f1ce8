/*
 * Broadcast receiver for the Baidu push SDK that reacts to two actions and ignores all others. A
 * receive action records the app id, user id and channel id and sets the bind flag in the
 * baiduPush preferences. A message action stores the title and content in DbConfig, but only while
 * notifications are switched on there.
 */
package com.dalsatec.hendry.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.dalsatec.hendry.db.DbConfig;

/**
 * 百度推送的回调：绑定结果记录在DbBaiduPush（登录后提交给服务器），
 * 推送的消息存入DbConfig，首页onResume时弹出；设置中关闭了消息推送时不保存
 */
public class BaidupushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushConstants.ACTION_RECEIVE.equals(intent.getAction())) {
			// The three ids are stored as given and the bind flag is set to true; a later receive
			// overwrites them.
			new DbBaiduPush(context).setBind(intent.getStringExtra(PushConstants.EXTRA_APP_ID),
					intent.getStringExtra(PushConstants.EXTRA_USER_ID),
					intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID));
		} else if (PushConstants.ACTION_MESSAGE.equals(intent.getAction())) {
			DbConfig dbConfig = new DbConfig(context);
			// When notifications are off the message is dropped; when on, the new title and
			// content replace any earlier unread ones.
			if (dbConfig.getNotification()) {
				dbConfig.setNotificationTitle(intent.getStringExtra(PushConstants.EXTRA_TITLE));
				dbConfig.setNotificationString(intent.getStringExtra(PushConstants.EXTRA_CONTENT));
			}
		}
	}
}
