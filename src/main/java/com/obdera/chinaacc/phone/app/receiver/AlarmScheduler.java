package com.obdera.chinaacc.phone.app.receiver;

/**
 * 学习提醒的闹钟
 */
public class AlarmScheduler {
	// 提醒内容
	public static final String EXTRA_CONTENT = "content";
}
