/*
 * Integer request codes built on BASE_ID 0: RQF_PAY is 1 and RQF_INSTALL_CHECK is 2.
 */
package com.dalsatec.hendry.alipay;

public final class AlixId {

	//retcode id 顺序建议为后续添加的在后面
	
	public static final int BASE_ID = 0x0;
	
	//支付安装请求
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
	
	public static final int RQF_PAY = BASE_ID + 1;
	
}
