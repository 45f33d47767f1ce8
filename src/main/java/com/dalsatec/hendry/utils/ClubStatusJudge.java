/*
 * Removes already-cached ids from freshly fetched club status records. For each new record whose
 * club id also appears in the cache, a new record is built that keeps only the topic and event ids
 * not found in the cache. New records without a cached match are returned unchanged, and cached
 * clubs missing from the new array are dropped.
 */
package com.dalsatec.hendry.utils;

import com.dalsatec.hendry.entity.GroundClubStatus;

import java.util.ArrayList;

public class ClubStatusJudge {
	
	/**
	 * @描述 :把新列表和缓存列表中重复的id去掉
	 * @param status
	 * @param cacheStatus
	 * @return
	 */
	public static GroundClubStatus[] getClubStatus(GroundClubStatus[] status, GroundClubStatus[] cacheStatus) {
		ArrayList<GroundClubStatus> statusList = new ArrayList<GroundClubStatus>();
		for(int i = 0; i < status.length; i++){
			GroundClubStatus clubTemp = null;
			GroundClubStatus clubStatus = status[i];
			int clubId = clubStatus.getClubId();
			// The inner loop does not break. If several cached records share a club id, the last
			// one decides the result.
			for (int j = 0; j < cacheStatus.length; j++) {
				GroundClubStatus cacheClub = cacheStatus[j];
				if (cacheClub.getClubId() == clubId) {
					Integer[] clubStatusTopics = clubStatus.getToipcId();
					Integer[] clubStatusEvents = clubStatus.getEventId();
					Integer[] cacheTopics = cacheClub.getToipcId();
					Integer[] cacheEvents = cacheClub.getEventId();
					clubTemp = new GroundClubStatus();
					clubTemp.setClubId(clubId);
					clubTemp.setToipcId(getFinalIdList(clubStatusTopics, cacheTopics));
					clubTemp.setEventId(getFinalIdList(clubStatusEvents, cacheEvents));
				}
			}
			// The output keeps the order and length of status: one entry per input record.
			if(clubTemp == null) {
				statusList.add(clubStatus);
			} else {
				statusList.add(clubTemp);
			}
		}
		GroundClubStatus[] finalStatusList = new GroundClubStatus[statusList.size()];
		finalStatusList = statusList.toArray(finalStatusList);
		return finalStatusList;
	}
	
	/**
	 * Keeps the ids of clubStatusIds that do not occur in cacheIds, in their original order and
	 * with duplicates kept. For example, new [1, 2, 3] against cache [2] gives [1, 3]. Both arrays
	 * must be non-null, since their lengths are read.
	 */
	private static Integer[] getFinalIdList(Integer[] clubStatusIds, Integer[] cacheIds){
		ArrayList<Integer> list = new ArrayList<Integer>();
		ArrayList<Integer> finalList = new ArrayList<Integer>();
		for (int i = 0; i < cacheIds.length; i++) {
			list.add(cacheIds[i]);
		}
		for (int i = 0; i < clubStatusIds.length; i++) {
			if(!list.contains(clubStatusIds[i])){
				finalList.add(clubStatusIds[i]);
			}
		}
		Integer[] finalIds = new Integer[finalList.size()];
		finalIds = finalList.toArray(finalIds);
		return finalIds;
	}

}
