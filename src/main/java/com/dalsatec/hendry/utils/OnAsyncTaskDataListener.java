package com.dalsatec.hendry.utils;

/**
 * @描述 : 异步后台请求获取数据回调获取返回值
 */
public interface OnAsyncTaskDataListener {
	/**
	 * Delivers a result together with the sort and type it was requested for.
	 */
	public void getDataSort(Object result, String sort, String type);
	
	public void getDataSort(Object object, String string, String string2, int id);
	
}
