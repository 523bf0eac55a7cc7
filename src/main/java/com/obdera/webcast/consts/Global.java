/*
 * Static webcast state; the ints start at 0 and JSESSIONID at null.
 */
package com.obdera.webcast.consts;

public class Global {
	// 直播网站的会话cookie
	public static String JSESSIONID;
	// 课间休息状态
	public static int classRest;
	// 在线人数
	public static int onlineNum;
}
