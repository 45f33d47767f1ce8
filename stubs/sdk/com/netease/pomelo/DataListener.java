/*
 * Stand-in for the Pomelo Android client's push listener (com.netease.pomelo.DataListener).
 */
package com.netease.pomelo;

public interface DataListener {
	void receiveData(DataEvent event);
}
