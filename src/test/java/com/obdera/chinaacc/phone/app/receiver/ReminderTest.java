/*
 * Checks the reminder paths: OneShotAlarm posting its ongoing notification, AlarmFilter's
 * push-hour window, and the clock ring screen with its sound, vibration and notification.
 * Notification contents are read by inflating each contentView and reading TextViews by id.
 */
package com.obdera.chinaacc.phone.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinaacc.phone.AppTestBase;
import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.app.helper.StartupHelper;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinaacc.phone.app.ui.SplashActivity;
import com.obdera.chinaacc.phone.personal.clock.PersonalClockRingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTestBase {

	private static String text(View view, int id) {
		// Throws if the id is missing or not a TextView, which fails the test.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aReminderShowsTheOngoingNotificationAndReusesIt() throws Exception {
		ModelApplication app = startApp();
		ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
		new OneShotAlarm().onReceive(app, new Intent().putExtra(AlarmScheduler.EXTRA_CONTENT, "复习第一章"));
		new OneShotAlarm().onReceive(app, new Intent().putExtra(AlarmScheduler.EXTRA_CONTENT, "复习第二章"));
		// Two alarms, one notification: the second replaces the first under id 200 and shows its
		// own content.
		assertEquals(1, nm.size());
		Notification n = nm.getNotification(200);
		assertEquals("移动课堂", text(n.contentView.apply(app, null), R.id.notify_textView));
		assertEquals("复习第二章", text(n.contentView.apply(app, null), R.id.msg_textView));
		// Tapping the notification opens SplashActivity.
		assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void remindersAreSkippedOutsideTheLimitedPushHours() throws Exception {
		ModelApplication app = startApp();
		AlarmFilter filter = AlarmFilter.getInstance();
		pref("push_time_limited", "true");
		// With the limit on and no hours stored, hours 7 and 23 are skipped while 8 and 22 are
		// not.
		assertTrue(filter.shouldSkip(7) && filter.shouldSkip(23));
		assertFalse(filter.shouldSkip(8) || filter.shouldSkip(22));

		// Start and end are both set twelve hours from now, e.g. 21 when it is 9, so the current
		// hour is outside the window and the alarm posts nothing.
		int other = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
		pref("push_start_hour", String.valueOf(other));
		pref("push_end_hour", String.valueOf(other));
		new OneShotAlarm().onReceive(app, new Intent().putExtra(AlarmScheduler.EXTRA_CONTENT, "复习"));
		assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
	}

	@Test
	public void theClockRingShowsItsClockAndCancelStopsIt() throws Exception {
		ModelApplication app = startApp();
		// One clock at 08:30 with state '1'; after the ring screen opens it is the one row with
		// state '0'.
		StartupHelper.getDatabase().execSQL("insert into clock values ('08:30', '复习会计基础第三章', '\u4ec5\u4e00\u6b21', '1')");
		// Gives the alarm stream a nonzero volume before the ring screen starts.
		app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
		PersonalClockRingActivity ring = Robolectric.buildActivity(PersonalClockRingActivity.class,
				new Intent(app, PersonalClockRingActivity.class).putExtra("time", "08:30")).setup().get();
		// Long clock names show their first five characters followed by ...
		assertEquals("复习会计基...", text(ring.getWindow().getDecorView(), R.id.clock_name));
		// Notification 1 carries the full clock name.
		assertEquals("复习会计基础第三章", text(nm.getNotification(1).contentView.apply(app, null), R.id.msg_textView));
		Vibrator vibrator = app.getSystemService(Vibrator.class);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(1, DatabaseUtils.queryNumEntries(StartupHelper.getDatabase(), "clock", "state = '0'"));
		// ringPlayer is read by reflection; it must play on the alarm stream.
		assertEquals(AudioManager.STREAM_ALARM, shadowOf((MediaPlayer) ReflectionHelpers.getField(ring, "ringPlayer")).getTheAudioStreamType());

		// Cancel removes every notification, stops the vibration and finishes the screen.
		ring.findViewById(R.id.clock_cancel).performClick();
		assertEquals(0, nm.size());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(ring.isFinishing());
	}
}
