package com.dalsatec.hendry.alipay;

import com.dalsatec.hendry.api.AndroidServerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @描述 : 生成支付宝订单信息
 */
public class PayUtil {

	/**
	 * 服务器异步通知路径（相对服务器地址）
	 */
	private static final String NOTIFY_PATH = "api/v2dot4/matchs/orderCallback";

	/**
	 * Builds the order string that is then signed: partner and seller from PartnerConfig, the
	 * order fields, and notify_url on the app's server.
	 * 
	 * @param orderNo 商户订单号
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额（元）
	 */
	public static String getNewOrderInfo(String orderNo, String subject, String body, String price) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(PartnerConfig.PARTNER);
		sb.append("\"&seller=\"");
		sb.append(PartnerConfig.SELLER);
		sb.append("\"&out_trade_no=\"");
		sb.append(orderNo);
		sb.append("\"&subject=\"");
		sb.append(subject);
		sb.append("\"&body=\"");
		sb.append(body);
		sb.append("\"&total_fee=\"");
		sb.append(price);
		sb.append("\"&notify_url=\"");
		sb.append(encode(getNotifyUrl()));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"");
		return sb.toString();
	}

	private static String getNotifyUrl() {
		String base = AndroidServerFactory.getBaseUrl();
		if (!base.endsWith("/")) {
			base = base + "/";
		}
		return base + NOTIFY_PATH;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
