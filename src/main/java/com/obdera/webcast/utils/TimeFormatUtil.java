/*
 * Formats a second count as zero-padded hours:minutes:seconds, so 3725 gives 01:02:05.
 */
package com.obdera.webcast.utils;

import java.util.Locale;

public class TimeFormatUtil {

	/**
	 * 秒数格式化为 时:分:秒
	 */
	public static String formatTime(long seconds) {
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
