package com.obdera.webcast.utils;

public class ApiUtil {

	public static String replaceHttp2Https(String url) {
		if (url != null && url.startsWith("http://")) {
			return "https://" + url.substring("http://".length());
		}
		return url;
	}
}
