/*
 * Eagerly created singleton that writes long values into the private "frame" preferences file;
 * apply stores them asynchronously, so the call returns before the disk write.
 */
package com.obdera.frame.common;

import android.content.Context;

import com.obdera.frame.activity.BaseApplication;

/**
 * 框架的配置存储
 */
public class FramePreference {

	private static final FramePreference instance = new FramePreference();

	public static FramePreference getInstance() {
		return instance;
	}

	public void putLong(String key, long value) {
		BaseApplication.getInstance().getSharedPreferences("frame", Context.MODE_PRIVATE)
				.edit().putLong(key, value).apply();
	}
}
