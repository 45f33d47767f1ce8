package com.dalsatec.hendry.alipay;

import java.util.HashMap;

/**
 * @描述 : 解析支付宝返回结果 resultStatus={9000};memo={…};result={…}
 */
public class Result {

	private static final HashMap<String, String> STATUS = new HashMap<String, String>();

	static {
		STATUS.put("9000", "操作成功");
		STATUS.put("4000", "系统异常");
		STATUS.put("4001", "数据格式不正确");
		STATUS.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
		STATUS.put("4004", "该用户已解除绑定");
		STATUS.put("4005", "绑定失败或没有绑定");
		STATUS.put("4006", "订单支付失败");
		STATUS.put("4010", "重新绑定账户");
		STATUS.put("6000", "支付服务正在进行升级操作");
		STATUS.put("6001", "用户中途取消支付操作");
		STATUS.put("6002", "网络连接出错");
		STATUS.put("8000", "正在处理中");
	}

	private String resultStatus;
	private String memo;

	/**
	 * @param raw 支付宝返回的字符串，可以为 null
	 */
	public Result(String raw) {
		if (raw != null) {
			resultStatus = getValue(raw, "resultStatus");
			memo = getValue(raw, "memo");
		}
	}

	/**
	 * "操作成功" for status 9000, a Chinese message for the other known codes; for an unknown code
	 * the memo, or "支付失败" when there is none.
	 */
	public String parseResult() {
		if (resultStatus != null && STATUS.containsKey(resultStatus)) {
			return STATUS.get(resultStatus);
		}
		if (memo != null && !memo.equals("")) {
			return memo;
		}
		return "支付失败";
	}

	/**
	 * key={value} 中的 value，没有时为 null
	 */
	private String getValue(String raw, String key) {
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = raw.indexOf("}", start);
		if (end < 0) {
			return null;
		}
		return raw.substring(start, end).trim();
	}
}
