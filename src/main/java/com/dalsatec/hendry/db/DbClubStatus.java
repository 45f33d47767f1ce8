/*
 * Records and reads club, topic and event id rows in the club_status table through DateBaseUtil;
 * every reader skips ids of 0. The list getters return the nonzero topic or event ids for one
 * club. getClubStatus groups the rows dated at or after a given date into one GroundClubStatus per
 * distinct club.
 */
package com.dalsatec.hendry.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalsatec.hendry.entity.GroundClubStatus;

import java.util.ArrayList;

public class DbClubStatus {
	private Context context;
	
	public DbClubStatus(Context context){
		this.context=context;
	}
	/**
	 * Each call adds one row; a 0 topic or event id is stored, but every reader here skips it.
	 */
	public void insertId(int clubId, int topicId, int eventId , String date){
		ContentValues values = new ContentValues();
		values.put("clubId", clubId);
		values.put("topicId", topicId);
		values.put("eventId", eventId);
		values.put("date", date);
		DateBaseUtil.getInstance(context).insert("club_status", null, values);
	}
	
	public ArrayList<Integer> getTopicIdList(int clubId){
		String sqlString="select * from club_status where clubId="+clubId;
		Cursor cursor=DateBaseUtil.getInstance(context).rawQuery(sqlString, null);
		ArrayList<Integer> topicIdList=new ArrayList<Integer>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do{
				int topicId=cursor.getInt(cursor.getColumnIndex("topicId"));
				// In a do-while, continue still evaluates moveToNext, so a zero id skips only this
				// row; repeated ids are kept, unlike in getClubStatus.
				if (topicId ==0) {
					continue;
				}
				topicIdList.add(topicId);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return topicIdList;
	}
	public ArrayList<Integer> getEventIdList(int clubId){
		String sqlString="select * from club_status where clubId="+clubId;
		Cursor cursor=DateBaseUtil.getInstance(context).rawQuery(sqlString, null);
		ArrayList<Integer> eventIdList=new ArrayList<Integer>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do{
				int eventId=cursor.getInt(cursor.getColumnIndex("eventId"));
				if (eventId ==0) {
					continue;
				}
				eventIdList.add(eventId);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return eventIdList;
	}
	
	public GroundClubStatus[] getClubStatus(String date){
		// date is bound as a query argument
		String sqlString = "select * from club_status where datetime(date)>="+
				"datetime(?)";
		// datetime() puts both sides into one text form so the comparison is by time; a stored
		// date it cannot parse yields NULL, and that row is left out.
		Cursor cursor=DateBaseUtil.getInstance(context).rawQuery(sqlString, new String[]{date});
		ArrayList<GroundClubStatus> clubStatusList = new ArrayList<GroundClubStatus>();
		ArrayList<Integer> clubIdList=new ArrayList<Integer>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do{
				int clubId=cursor.getInt(cursor.getColumnIndex("clubId"));
				// The first pass collects distinct club ids in first-seen order, which sets the
				// order of the returned array.
				if (clubIdList.contains(clubId)) {
					continue;
				}else{
					clubIdList.add(clubId);
				}
			}while(cursor.moveToNext());
		}
		for (int i = 0; i < clubIdList.size(); i++) {
			int clubId=clubIdList.get(i);
			GroundClubStatus gClub = new GroundClubStatus();
			ArrayList<Integer> topicIdList = new ArrayList<Integer>();
			ArrayList<Integer> eventIdList = new ArrayList<Integer>();
			
			gClub.setClubId(clubId);
			// Each club rescans the whole cursor from the top, gathering its distinct nonzero
			// topic and event ids; for example, rows (clubId, topicId, eventId) (1,5,0), (1,5,7),
			// (2,0,3) give club 1 topics [5] and events [7], and club 2 topics [] and events [3].
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do{
					int cId=cursor.getInt(cursor.getColumnIndex("clubId"));
					if (clubId ==cId) {
						int topicId=cursor.getInt(cursor.getColumnIndex("topicId"));
						int eventId=cursor.getInt(cursor.getColumnIndex("eventId"));
						if (topicId != 0) {
							if (!topicIdList.contains(topicId)) {
								topicIdList.add(topicId);
							}
						}
						if (eventId != 0) {
							if (!eventIdList.contains(eventId)) {
								eventIdList.add(eventId);
							}
						}
					}
				}while(cursor.moveToNext());
			}
			Integer[] topicIds = new Integer[topicIdList.size()];
			topicIds = topicIdList.toArray(topicIds);
			
			Integer[] eventIds = new Integer[eventIdList.size()];
			eventIds = eventIdList.toArray(eventIds);
			
			gClub.setToipcId(topicIds);
			gClub.setEventId(eventIds);
			clubStatusList.add(gClub);
		}
		// With no matching rows, the result is an empty array.
		GroundClubStatus[] clubStatus=new GroundClubStatus[clubStatusList.size()];
		clubStatus=clubStatusList.toArray(clubStatus);
		cursor.close();
		return clubStatus;
	}
}
