/*
 * Wraps one shared Jackson ObjectMapper for turning server JSON into objects and back. Parse
 * failures come back as null, and getStatusAsString builds a message from a parsed Status.
 */
package com.dalsatec.hendry.utils;

import com.dalsatec.hendry.entity.Status;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * @描述 : JSON解析(Jackson)
 */
public class ParseJson {

	private static final ObjectMapper mapper = new ObjectMapper();

	static {
		// Set once in the static block before any use, so fields the entity lacks are skipped
		// instead of failing the whole parse.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false); // 忽略没有的字段
	}

	/**
	 * 把服务器返回的错误信息转成提示文字: success为"操作成功", error为服务器的错误信息,
	 * 其他情况或无法解析时返回原文, 不返回null
	 */
	public static String getStatusAsString(String json) {
		if (json == null) {
			return "";
		}
		Status status = getStatusAsModel(json);
		if (status != null) {
			if ("success".equals(status.getStatus())) {
				return "操作成功";
			} else if ("error".equals(status.getStatus()) && status.getErrorMessage() != null) {
				return status.getErrorMessage();
			}
		}
		// Example: {"status":"error"} with no message, or text that isn't JSON, comes back
		// unchanged.
		return json;
	}

	/**
	 * 解析为Status, 无法解析时返回null
	 */
	public static Status getStatusAsModel(String json) {
		return parse(json, Status.class);
	}

	/**
	 * 解析为指定类型, 无法解析时返回null
	 */
	public static <T> T parse(String json, Class<T> type) {
		if (json == null) {
			return null;
		}
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 转成JSON字符串, 失败时返回null
	 */
	public static String getObjectJackson(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
