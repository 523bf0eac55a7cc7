/*
 * Builds request URLs: buildUrl appends sorted, encoded query parameters, and buildSignedUrl adds
 * a time and an MD5 pkey before calling it.
 */
package com.obdera.frame.util;

import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.property.PropertyLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class UrlUtil {

	/**
	 * 拼接带参数的URL，参数按名称排序并编码
	 */
	public static String buildUrl(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		// A URL that already has a query gets its parameters after "&"; e.g. "/p" with {uid:"7",
		// key:"a b"} yields "/p?key=a+b&uid=7".
		String sep = url.contains("?") ? "&" : "?";
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			sb.append(sep).append(entry.getKey()).append('=').append(encode(entry.getValue()));
			sep = "&";
		}
		return sb.toString();
	}

	/**
	 * 课程接口的签名地址: 加上time和pkey = MD5(signer + time + PERSONAL_KEY3)
	 */
	public static String buildSignedUrl(String pathKey, String signer, Map<String, String> params) {
		Properties pro = PropertyLoader.getInstance().getProperties();
		String time = DateUtil.format(new Date());
		// These puts change the caller's map, and the hashed time is the same one sent.
		params.put("time", time);
		params.put("pkey", HashUtil.hash(signer + time + pro.getProperty("PERSONAL_KEY3")));
		return buildUrl(pro.getProperty("courseapi") + pro.getProperty(pathKey), params);
	}

	private static String encode(String value) {
		try {
			// A null value becomes an empty string.
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
