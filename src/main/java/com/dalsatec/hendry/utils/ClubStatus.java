/*
 * Static helpers over arrays of per-club status records, each holding a club id, topic ids and
 * event ids. The first two methods inspect an array passed in. The other two pick the hot or the
 * office array held by the MainApplication singleton, chosen by the sort string, and find the
 * record for a club id. getIconVisibily reports whether that club still has ids of the given type,
 * while setIconVisibily removes one id from the record in place, so later reads of the shared
 * array see the change.
 */
package com.dalsatec.hendry.utils;

import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.GroundClubStatus;

import java.util.ArrayList;

public class ClubStatus {
	
	/**
	 * @描述 : 所有club的topic和event id都为空时返回true
	 * @param status
	 * @return
	 */
	public static boolean getClubStatus(GroundClubStatus[] status){
		// Starts true, so an empty array counts as all empty. The loop stops at the first record
		// that has any topic or event id.
		boolean boo = true;
		for (int i = 0; i < status.length; i++) {
			Integer[] topics = status[i].getToipcId();
			Integer[] events = status[i].getEventId();
			if((topics == null || topics.length == 0) && (events == null || events.length == 0)){
				
			}else{
				boo = false;
				break;
			}
		}
		return boo;
	}
	
	/**
	 * @描述 : 获取topic或event id不为空的ClubId
	 * @param status
	 * @return
	 */
	public static ArrayList<Integer> getClubIdList(GroundClubStatus[] status){
		// Returns null rather than an empty list when the input is null or empty, so callers must
		// check for null. Records with a null club id are skipped even if they have ids.
		ArrayList<Integer> clubIdList = null;
		if(status != null && status.length > 0){
			clubIdList = new ArrayList<Integer>();
			for (int i = 0; i < status.length; i++) {
				if((status[i].getToipcId() == null || status[i].getToipcId().length == 0) && (status[i].getEventId() == null || status[i].getEventId().length == 0)){
					
				}else{
					if(status[i].getClubId() != null){
						clubIdList.add(status[i].getClubId());
					}
				}
			}
		}
		return clubIdList;
	}
	
	/**
	 * @描述 : 根据clubId,判断icon是否可见
	 * @param sort
	 * @param type
	 * @param id
	 * @return
	 */
	public static boolean getIconVisibily( String sort, String type, int id){
		GroundClubStatus[] status;
		// Any sort other than "hot" selects the office array.
		if(sort.equals("hot")){
			status  = MainApplication.getInstance().getHotStatus();
		}else{
			status  = MainApplication.getInstance().getOfficeStatus();
		}
		if( status != null && status.length > 0 ){
			GroundClubStatus clubStatus = null;
			for (int i = 0; i < status.length; i++) {
				// Only the first record with a matching club id is used.
				if(id == status[i].getClubId()){
					clubStatus = status[i];
					break;
				}
			}
			if(clubStatus != null){
				Integer[] idList;
				// Any type other than "topic" reads the event ids.
				if(type.equals("topic")){
					idList = clubStatus.getToipcId();
				}else{
					idList = clubStatus.getEventId();
				}
				if(idList != null && idList.length != 0){
					return true; 
				}else{
					return false;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	
	/**
	 * @描述 : 根据clubId和id，改变该item选项的选中状态
	 * @param sort
	 * @param type
	 * @param clubId 更改了选中状态item所属的clubId
	 * @param typeId 被选中item的id
	 */
	public static void setIconVisibily( String sort, String type, int clubId, int typeId){
		// A null sort makes the whole call do nothing. A club with no ids of the given type is
		// also left unchanged.
		if(sort != null){
			GroundClubStatus[] status;
			
			if(sort.equals("hot")){
				status  = MainApplication.getInstance().getHotStatus();
			}else{
				status  = MainApplication.getInstance().getOfficeStatus();
			}
			
			if( status != null && status.length > 0 ){
				GroundClubStatus clubStatus = null;
				for (int i = 0; i < status.length; i++) {
					if(clubId == status[i].getClubId()){
						clubStatus = status[i];
						break;
					}
				}
				if(clubStatus != null){
					Integer[] idList;
					if(type.equals("topic")){
						idList = clubStatus.getToipcId();
					}else{
						idList = clubStatus.getEventId();
					}
					if(idList != null && idList.length != 0){
						ArrayList<Integer> tempList = new ArrayList<Integer>();
						for (int i = 0; i < idList.length; i++) {
							tempList.add(idList[i]);
						}
						int count = 0;
						boolean boo = false;
						for (int i = 0; i < tempList.size(); i++) {
							// The Integer from the list is unboxed and compared by value with
							// typeId. Only the first occurrence is found and removed.
							if(tempList.get(i) == typeId){
								count = i;
								boo = true;
								break;
							}
						}
						if(boo){
							tempList.remove(count);
						}
						// The shortened array replaces the record's field. For example, topic ids
						// [3, 7, 9] with typeId 7 become [3, 9]. If typeId is absent, a copy with
						// the same contents is written back.
						Integer[] idTemp = new Integer[tempList.size()];
						idTemp = tempList.toArray(idTemp);
						if(type.equals("topic")){
							clubStatus.setToipcId(idTemp);
						}else{
							clubStatus.setEventId(idTemp);
						}
					}
				}
			}
		}
	}
	
}
