/*
 * Null and emptiness tests for strings.
 */
package com.obdera.frame.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	// 非空且不是"null"
	public static boolean isNotNull(String str) {
		// For example " NULL " trims to "NULL" and gives false, while "   " gives true.
		return isNotEmpty(str) && !"null".equalsIgnoreCase(str.trim());
	}
}
