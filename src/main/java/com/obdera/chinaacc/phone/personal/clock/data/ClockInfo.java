/*
 * Immutable holder for one clock row, keeping its name, time and repeat type exactly as the
 * strings given to the constructor.
 */
package com.obdera.chinaacc.phone.personal.clock.data;

/**
 * 学习闹钟
 */
public class ClockInfo {

	private final String name;
	private final String time;
	private final String repeatType;

	public ClockInfo(String name, String time, String repeatType) {
		this.name = name;
		this.time = time;
		this.repeatType = repeatType;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getRepeatType() {
		return repeatType;
	}
}
