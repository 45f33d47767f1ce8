/*
 * Tells whether a package is installed by asking the PackageManager for its info; the
 * NameNotFoundException thrown for a missing package becomes false.
 */
package com.dalsatec.hendry.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * @描述 : 判断手机是否安装了某个软件
 */
public class FindSoft {

	/**
	 * @param packageName 软件包名，null 或空视为未安装
	 * @return 已安装返回 true
	 */
	public boolean isAvilible(Context context, String packageName) {
		if (packageName == null || packageName.equals("")) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
