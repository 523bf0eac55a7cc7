/*
 * Removes one Volley cache entry by exact key; the request queue must already be built by
 * initComponents.
 */
package com.obdera.frame.common;

import com.obdera.frame.activity.BaseApplication;

/**
 * 网络请求的缓存
 */
public class RequestCache {

	public static void remove(String key) {
		BaseApplication.getInstance().getRequestQueue().getCache().remove(key);
	}
}
