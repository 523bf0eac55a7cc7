package com.obdera.frame.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class UrlUtil {

	/**
	 * 拼接带参数的URL，参数按名称排序并编码
	 */
	public static String buildUrl(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		String sep = url.contains("?") ? "&" : "?";
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			sb.append(sep).append(entry.getKey()).append('=').append(encode(entry.getValue()));
			sep = "&";
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
