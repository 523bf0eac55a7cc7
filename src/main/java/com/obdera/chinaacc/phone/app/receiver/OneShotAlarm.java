/*
 * Shows the alarm's content text through the shared ongoing notification unless AlarmFilter says
 * to skip; the title and SplashActivity target apply only if this call creates the
 * NotificationHelper instance.
 */
package com.obdera.chinaacc.phone.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.app.ui.SplashActivity;

public class OneShotAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String content = intent.getStringExtra(AlarmScheduler.EXTRA_CONTENT);
		Log.d("OneShotAlarm", "onReceive=" + content);
		if (!AlarmFilter.getInstance().shouldSkip()) {
			NotificationHelper nh = NotificationHelper.getInstance(context,
					SplashActivity.class, "移动课程",
					R.drawable.ic_launcher);
			nh.showMessage(content);
		}
	}
}
