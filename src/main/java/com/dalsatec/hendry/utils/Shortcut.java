/*
 * Builds an install-shortcut broadcast that asks the home-screen launcher to add an icon. The icon
 * carries the app's name and launcher icon, and it opens LuncherActivity. The given context
 * supplies the label and icon, and it sends the broadcast.
 */
package com.dalsatec.hendry.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.ui.LuncherActivity;

/**
 * 在桌面添加启动应用的快捷方式
 */
public class Shortcut {
	private Context context;

	public Shortcut(Context context) {
		this.context = context;
	}

	public void addShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		// 不允许重复创建
		shortcut.putExtra("duplicate", false);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// The target is set by class name, with the MAIN action and LAUNCHER category, so the
		// shortcut starts the activity the same way a launcher icon does.
		launch.setClassName(context, LuncherActivity.class.getName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		context.sendBroadcast(shortcut);
	}

}
