/*
 * Decides whether a reminder should be dropped because the current hour lies outside the push
 * window stored in AppPreference.
 */
package com.obdera.chinaacc.phone.app.receiver;

import com.obdera.chinaacc.phone.app.preference.AppPreference;

import java.util.Calendar;

/**
 * 推送时段限制: 开启后只在推送时段(默认8-22点)内提醒
 */
public class AlarmFilter {

	private static final AlarmFilter instance = new AlarmFilter();

	public static AlarmFilter getInstance() {
		return instance;
	}

	public boolean shouldSkip() {
		// HOUR_OF_DAY runs from 0 to 23.
		return shouldSkip(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}

	boolean shouldSkip(int hour) {
		AppPreference pref = AppPreference.getInstance();
		// With the limit switched off, every hour passes.
		if (!pref.isPushTimeLimited()) {
			return false;
		}
		int start = Integer.parseInt(pref.getString("push_start_hour", "8"));
		int end = Integer.parseInt(pref.getString("push_end_hour", "22"));
		// Both bounds are inclusive: with 8 and 22, hours 7 and 23 are skipped while 8 and 22
		// pass. A stored bound that is not an integer makes parseInt throw NumberFormatException.
		return hour < start || hour > end;
	}
}
