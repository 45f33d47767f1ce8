package com.dalsatec.hendry.utils;

/**
 * @描述 : 异步后台请求获取数据回调获取返回值
 */
public interface OnAsyncTaskUpdateListener {
	/**
	 * Delivers a background result together with the server message.
	 */
	public void getData(Object result, String message);
	
}
