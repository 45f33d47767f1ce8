/*
 * Keeps one shared writable handle to the app's local database, opened through DatabaseHelper.
 */
package com.dalsatec.hendry.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 应用本地数据库（message、club_status等表）的唯一实例。第一次打开时DatabaseHelper建表并导入城市库city_db，
 * 所以本库不能也叫city_db。
 */
public class DateBaseUtil {
	private static final String DB_NAME = "hendry_db";
	private static SQLiteDatabase database;

	public static synchronized SQLiteDatabase getInstance(Context context) {
		// The handle is rebuilt when it is missing, closed, or its path differs from this
		// context's path for hendry_db; the lock stops two callers opening it at once.
		if (database == null || !database.isOpen()
				|| !context.getDatabasePath(DB_NAME).getPath().equals(database.getPath())) {
			database = new DatabaseHelper(context.getApplicationContext(), DB_NAME)
					.getWritableDatabase();
		}
		return database;
	}

}
