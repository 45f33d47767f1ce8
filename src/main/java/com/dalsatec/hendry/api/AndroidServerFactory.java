/*
 * Reads server settings from Java system properties, falling back to local defaults when a
 * property is missing or blank, and hands out one shared AndroidServiceImpl. getServer compares
 * the current URL and keys with those the instance was built from and builds a new one only when
 * any differs. A changed property therefore takes effect on the next call.
 */
package com.dalsatec.hendry.api;

/**
 * 服务器设置与共用的Server实例.
 * 设置(系统属性): hendry.server.url, hendry.api.key, hendry.secure.key,
 * hendry.chat.host, hendry.chat.port, hendry.signtable.url; 默认指向本机.
 */
public class AndroidServerFactory {

	/** 为false时启用统计 */
	public static final boolean PRODUCTION_MODEL = false;

	private static AndroidServiceImpl server;
	private static String serverUrl, serverApiKey, serverSecureKey;

	/**
	 * 共用一个AndroidServiceImpl; 设置改变后重新创建
	 */
	public static synchronized Server getServer() {
		String url = getBaseUrl();
		String apiKey = getSetting("hendry.api.key", "hendry-local-api-key");
		String secureKey = getSetting("hendry.secure.key", "hendry-local-secure-key");
		if (server == null || !url.equals(serverUrl) || !apiKey.equals(serverApiKey) || !secureKey.equals(serverSecureKey)) {
			server = new AndroidServiceImpl(url, apiKey, secureKey);
			serverUrl = url;
			serverApiKey = apiKey;
			serverSecureKey = secureKey;
		}
		return server;
	}

	/**
	 * 服务器地址, 不以"/"结尾(路径以"/"开头接在后面)
	 */
	public static String getBaseUrl() {
		String url = getSetting("hendry.server.url", "http://127.0.0.1:8080");
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/** 直播聊天服务器 */
	public static String getChatHost() {
		return getSetting("hendry.chat.host", "127.0.0.1");
	}

	public static int getChatPort() {
		// A non-numeric hendry.chat.port makes parseInt throw NumberFormatException to the caller.
		return Integer.parseInt(getSetting("hendry.chat.port", "3014"));
	}

	/** 赛事签到表页面 */
	public static String getSignTableUrl() {
		return getSetting("hendry.signtable.url", "http://127.0.0.1:8080/match/checktable");
	}

	private static String getSetting(String name, String defaultValue) {
		String value = System.getProperty(name);
		return value == null || value.trim().length() == 0 ? defaultValue : value.trim();
	}
}
