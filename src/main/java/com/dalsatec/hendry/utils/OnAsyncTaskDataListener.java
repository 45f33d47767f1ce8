package com.dalsatec.hendry.utils;

/**
 * @描述 : 异步后台请求获取数据回调获取返回值
 */
public interface OnAsyncTaskDataListener {
	/**
	 * Delivers a result together with the server message and the sort it was requested for.
	 */
	public void getDataSort(Object result, String message, String sort);
	
	/**
	 * Delivers a result together with the server message, the sort and the list position it
	 * was requested for.
	 */
	public void getDataSort(Object result, String message, String sort, int position);
	
}
