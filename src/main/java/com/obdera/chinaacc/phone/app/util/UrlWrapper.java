/*
 * Turns a null URL into an empty string and strips surrounding whitespace; for example, "  a "
 * becomes "a".
 */
package com.obdera.chinaacc.phone.app.util;

/**
 * 网页地址的整理
 */
public class UrlWrapper {

	public static String wrap(String url) {
		return url == null ? "" : url.trim();
	}
}
