/*
 * Holds one static screen resolution string, null until some code assigns it.
 */
package com.obdera.frame.config;

public class GlobalConfig {
	// 屏幕分辨率，如 1080*1920
	public static String screenResolution;
}
