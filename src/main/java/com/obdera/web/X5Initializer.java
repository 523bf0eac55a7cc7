/*
 * Forwards the context and callback to QbSdk.initX5Environment in one call.
 */
package com.obdera.web;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 初始化X5内核
 */
public class X5Initializer {

	public static void init(Context context, QbSdk.PreInitCallback callback) {
		QbSdk.initX5Environment(context, callback);
	}
}
