/*
 * Keeps int ids as rows of the "message" table in the database that DateBaseUtil.getInstance
 * returns. It can insert an id, test whether one exists, and delete one id or all rows.
 */
package com.dalsatec.hendry.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class DbMessage {
	private Context context;

	public DbMessage(Context context) {
		this.context = context;
	}
	
	public void insertMessage(int id){
		ContentValues values = new ContentValues();
        values.put("id", id);
		DateBaseUtil.getInstance(context).insert("message",null,values);
	}
	
	public boolean getMessage(int id){
		// id is an int, so the concatenated SQL only ever contains a number.
		String sqlString = "select * from message where id=" + id;
		Cursor cursor = DateBaseUtil.getInstance(context).rawQuery(sqlString, null);
		boolean state=false;
		// The result is true when at least one row matches, and the cursor is closed before
		// returning.
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				state=true;
			}
			cursor.close();
		}
		 
		return state;
	}
	
	public void delect(int id){
		String sql="delete from message where id="+id;
		DateBaseUtil.getInstance(context).execSQL(sql);
	}
	public void delect(){
		String sqlString = "delete from message";
		DateBaseUtil.getInstance(context).execSQL(sqlString);
	}

}
