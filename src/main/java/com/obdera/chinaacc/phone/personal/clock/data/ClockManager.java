/*
 * Reads and updates the clock table through the shared database, using the time column as the
 * lookup key.
 */
package com.obdera.chinaacc.phone.personal.clock.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.chinaacc.phone.app.helper.StartupHelper;

/**
 * 闹钟表的读写，闹钟以时间区分
 */
public class ClockManager {

	public static ClockInfo getClockByTime(String time) {
		Cursor cursor = StartupHelper.getDatabase().rawQuery(
				"select name, time, repeat_type from clock where time = ?", new String[] { time });
		// Stays null when no row has this time; with several matches only the first row is
		// returned.
		ClockInfo clock = null;
		if (cursor.moveToFirst()) {
			clock = new ClockInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2));
		}
		cursor.close();
		return clock;
	}

	public static void updateClockState(String state, String time) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		// Changes the state column of every row whose time matches; a time with no row changes
		// nothing.
		StartupHelper.getDatabase().update("clock", values, "time = ?", new String[] { time });
	}
}
