/*
 * Shares one static flag: refresh sets it, and takeStale reads it and clears it.
 */
package com.obdera.chinaacc.phone.exam.ui;

/**
 * 标记题目列表已过期，界面再次显示时重新加载
 */
public class ErrorRefreshHelper {

	private static boolean stale;

	public static void refresh() {
		stale = true;
	}

	// 读取并清除过期标记
	public static boolean takeStale() {
		// Only the first takeStale after a refresh returns true; the next call returns false.
		boolean result = stale;
		stale = false;
		return result;
	}
}
