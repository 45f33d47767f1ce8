/*
 * Wraps the private "config" preferences file that stores the app settings listed below. Every
 * setter commits synchronously, and getters fall back to fixed defaults for keys never written.
 */
package com.dalsatec.hendry.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 应用设置：是否接收推送通知、推送过来的通知内容、直播播放标记
 */
public class DbConfig {
	private SharedPreferences preferences;
	private final String DB_NAME = "config";

	public DbConfig(Context context) {
		preferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 是否接收推送通知，默认接收
	 */
	public boolean getNotification() {
		return preferences.getBoolean("notification", true);
	}

	public void setNotification(boolean state) {
		Editor editor = preferences.edit();
		editor.putBoolean("notification", state);
		// commit writes to disk before returning; its boolean result is ignored.
		editor.commit();
	}

	/**
	 * 推送通知的内容，没有时为""
	 */
	public String getNotificationString() {
		return preferences.getString("notificationString", "");
	}

	public void setNotificationString(String notificationString) {
		Editor editor = preferences.edit();
		editor.putString("notificationString", notificationString);
		editor.commit();
	}

	/**
	 * Defaults to "" when no title has been saved.
	 */
	public String getNotificationTitle() {
		return preferences.getString("notificationTitle", "");
	}

	public void setNotificationTitle(String notificationTitle) {
		Editor editor = preferences.edit();
		editor.putString("notificationTitle", notificationTitle);
		editor.commit();
	}

	/**
	 * 直播的播放标记
	 */
	public boolean getPlay() {
		// Defaults to false, and this class's only writer, setPlay, also stores false, so true can
		// only come from another writer of this file.
		return preferences.getBoolean("play", false);
	}

	/**
	 * 清除播放标记
	 */
	public void setPlay() {
		Editor editor = preferences.edit();
		editor.putBoolean("play", false);
		editor.commit();
	}

}
