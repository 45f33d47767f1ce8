/*
 * Stores push binding data in the private SharedPreferences file baiduPush. Every instance opens
 * the same file, so a value written through one instance can be read through another.
 */
package com.dalsatec.hendry.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dalsatec.hendry.entity.BaiduBindingEntry;

/**
 * 保存百度推送绑定得到的appid、userId和channelId
 */
public class DbBaiduPush {
	private SharedPreferences preferences;
	private final String DB_NAME = "baiduPush";

	public DbBaiduPush(Context context) {
		// MODE_PRIVATE limits the file to this app.
		preferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 推送服务绑定成功后由推送的回调记录
	 */
	public boolean getBind() {
		return preferences.getBoolean("bind", false);
	}

	/**
	 * 推送服务绑定成功后记录appId、userId和channelId
	 */
	public void setBind(String appId, String userId, String channelId) {
		Editor editor = preferences.edit();
		editor.putBoolean("bind", true);
		editor.putString("appId", appId);
		editor.putString("userId", userId);
		editor.putString("channelId", channelId);
		// commit writes to disk synchronously, so the values are saved before the receiver
		// returns.
		editor.commit();
	}

	/**
	 * 绑定信息，memberId由提交的任务填写
	 */
	public BaiduBindingEntry getBaiduBindingMsg() {
		// Fields come back null if setBind has never run.
		BaiduBindingEntry entry = new BaiduBindingEntry();
		entry.setAppId(preferences.getString("appId", null));
		entry.setUserId(preferences.getString("userId", null));
		entry.setChannelId(preferences.getString("channelId", null));
		return entry;
	}

}
