package com.obdera.chinaacc.phone.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Vibrator;
import android.widget.TextView;

import com.obdera.chinaacc.phone.AppTestBase;
import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.app.helper.StartupHelper;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinaacc.phone.app.ui.SplashActivity;
import com.obdera.chinaacc.phone.personal.clock.PersonalClockRingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReminderTest extends AppTestBase {

	private static String text(ModelApplication app, Notification n, int id) {
		return ((TextView) n.contentView.apply(app, null).findViewById(id)).getText().toString();
	}

	@Test
	public void aReminderShowsTheOngoingNotificationAndReusesIt() throws Exception {
		ModelApplication app = startApp();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		app.sendBroadcast(new Intent(app, OneShotAlarm.class).putExtra(AlarmScheduler.EXTRA_CONTENT, "复习第一章"));
		new OneShotAlarm().onReceive(app, new Intent().putExtra(AlarmScheduler.EXTRA_CONTENT, "复习第二章"));
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getNotification(200);
		assertEquals("移动课堂", text(app, n, R.id.notify_textView));
		assertEquals("复习第二章", text(app, n, R.id.msg_textView));
		assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void remindersAreSkippedOutsideTheLimitedPushHours() throws Exception {
		ModelApplication app = startApp();
		AlarmFilter filter = AlarmFilter.getInstance();
		assertFalse(filter.shouldSkip(3));
		pref("push_time_limited", "true");
		assertTrue(filter.shouldSkip(7) && filter.shouldSkip(23));
		assertFalse(filter.shouldSkip(8) || filter.shouldSkip(22));

		int other = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
		pref("push_start_hour", String.valueOf(other));
		pref("push_end_hour", String.valueOf(other));
		new OneShotAlarm().onReceive(app, new Intent().putExtra(AlarmScheduler.EXTRA_CONTENT, "复习"));
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void theClockRingShowsItsClockAndCancelStopsIt() throws Exception {
		ModelApplication app = startApp();
		StartupHelper.getDatabase().execSQL("insert into clock values ('08:30', '复习会计基础第三章', '仅一次', '1'),"
				+ " ('21:00', '做题', '每天', '1')");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		PersonalClockRingActivity ring = Robolectric.buildActivity(PersonalClockRingActivity.class,
				new Intent(app, PersonalClockRingActivity.class).putExtra("time", "08:30")).setup().get();
		assertEquals("复习会计基...", ((TextView) ring.findViewById(R.id.clock_name)).getText().toString());
		assertEquals("08:30", ((TextView) ring.findViewById(R.id.clock_time)).getText().toString());
		assertEquals("复习会计基础第三章", text(app, shadowOf(nm).getNotification(1), R.id.msg_textView));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(1, DatabaseUtils.queryNumEntries(StartupHelper.getDatabase(), "clock", "state = '0'"));

		ring.findViewById(R.id.clock_cancel).performClick();
		assertEquals(0, shadowOf(nm).size());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(ring.isFinishing());

		ring = Robolectric.buildActivity(PersonalClockRingActivity.class,
				new Intent(app, PersonalClockRingActivity.class).putExtra("time", "21:00")).setup().get();
		assertEquals("做题", ((TextView) ring.findViewById(R.id.clock_name)).getText().toString());
		assertEquals(1, DatabaseUtils.queryNumEntries(StartupHelper.getDatabase(), "clock", "state = '0'"));
	}
}
