/*
 * Keeps one object in a static field; each register call replaces it.
 */
package com.obdera.web.support;

/**
 * 网页支持的注册点
 */
public class WebCookieSupport {

	private static Object support;

	public static void register(Object webSupport) {
		support = webSupport;
	}
}
