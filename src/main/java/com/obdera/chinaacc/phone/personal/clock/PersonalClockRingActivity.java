/*
 * Runs the ringing alarm for the clock whose time arrives in the launching intent's "time" extra.
 * It looks the clock up through ClockManager, plays the default alarm tone, vibrates, shows the
 * clock's name and time, and posts a notification. Tapping the cancel text, pressing back or
 * touching outside the window all call dismiss, which undoes these effects and closes the
 * activity. The notification manager and repeat type are stored during startAlarm and read later
 * by dismiss, so dismiss depends on startAlarm having run first.
 */
package com.obdera.chinaacc.phone.personal.clock;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.personal.clock.data.ClockInfo;
import com.obdera.chinaacc.phone.personal.clock.data.ClockManager;

public class PersonalClockRingActivity extends Activity {
    private NotificationManager notificationManager;
    private MediaPlayer ringPlayer;
    private TextView nameView, timeView, cancelView;
    private ClockInfo clock;
    private Vibrator vibrator;
    private String repeatType;
    /**
     * Time string from the intent, which is also the key for the lookup and the state updates in
     * ClockManager.
     */
    private String startAlarm;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.personal_clock_ring_layout);
		// Not-touch-modal lets touches outside the window pass to windows behind it, and
		// watch-outside-touch reports them as ACTION_OUTSIDE, which onTouchEvent turns into a
		// dismissal.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        nameView = (TextView) findViewById(R.id.clock_name);
        timeView = (TextView) findViewById(R.id.clock_time);
        cancelView = (TextView) findViewById(R.id.clock_cancel);
        // The views must be found before this call, because startAlarm writes into them.
        startAlarm();
	}
    
    protected void startAlarm() {
    	Intent intent = this.getIntent();
		startAlarm = intent.getStringExtra("time");
		// The clock for this time must exist, since its fields are read below without a null
		// check.
		clock=ClockManager.getClockByTime(startAlarm);
		// a one-time clock is switched off once it rings
		if (clock.getRepeatType().equals(
				"\u4ec5\u4e00\u6b21")) {
			ClockManager.updateClockState("0",
					startAlarm);
		}
		try {
			//播放声音
			ringPlayer = new MediaPlayer();
			Uri defaultNoti = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_ALARM);
			// Any failure while setting up or preparing the player is caught below and only
			// printed, so the display and vibration still go ahead.
			ringPlayer.setDataSource(this, defaultNoti);
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			// The tone plays only when the alarm stream volume is above zero; otherwise the
			// alarm is silent and only vibrates.
			if (0 != audioManager.getStreamVolume(AudioManager.STREAM_ALARM)) {
				ringPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				ringPlayer.setLooping(false);
				ringPlayer.prepare();
				ringPlayer.start();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String clockName = clock.getName();
		String displayName = "";
		// Names of six or more characters show their first five plus an ellipsis, so "Morning"
		// becomes "Morni...". The notification still gets the full name.
		if (clockName.length() >= 6) {
			displayName = clockName.substring(0, 5);
			nameView.setText(displayName + "...");
			showNotification(clockName, startAlarm);
		} else {
			displayName = clockName;
			nameView.setText(displayName);
			showNotification(displayName, startAlarm);
		}
        timeView.setText(clock.getTime());
        cancelView.setOnClickListener(cancelClickListener);
        repeatType = clock.getRepeatType();
        
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Entries alternate between wait and buzz durations in milliseconds, starting with a 200
        // ms wait. Repeat index 1 loops from the first 400 ms buzz.
        long[] pattern = {200,400,200,400};
        vibrator.vibrate(pattern, 1);
        vibrator.vibrate(5000);

    }
    
    private View.OnClickListener cancelClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dismiss();
        }
    };
    
    private void dismiss() {
    	// Id 1 must match NOTIFICATION_ID in showNotification. notificationManager is only
    	// assigned there, during startAlarm.
    	notificationManager.cancel(1);
		if (ringPlayer != null) {
			if (ringPlayer.isPlaying()) {
				ringPlayer.stop();
			}
			ringPlayer.release();
			ringPlayer = null;
		}
			if (vibrator!=null) {
				vibrator.cancel();
			}
		// Checks the repeat type saved in startAlarm against the same string and repeats that
		// state update with the saved time key.
		if (repeatType.equals(
				"\u4ec5\u4e00\u6b21")) {
			ClockManager.updateClockState("0",
					startAlarm);
		}
		finish();
	}
    
    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // ACTION_OUTSIDE arrives only because of the watch-outside-touch flag set in onCreate.
        // Returning true consumes the event.
        if (MotionEvent.ACTION_OUTSIDE == action)
        {
            // 外部事件
            dismiss();
            return true;
        }
        return super.onTouchEvent(event);
    }
    
    private void showNotification(String name, String time) {
		// 创建样式
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		final int NOTIFICATION_ID = 1;
		// Joins name and time with no separator, so "Wake" and "07:00" become "Wake07:00".
		String tickerText = name + time;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.ic_launcher,
				tickerText, when);
        // Custom layout: the name goes in msg_textView and the time in notify_textView.
        notification.contentView = new RemoteViews(this.getApplication().getPackageName(), R.layout.notification_layout);
        notification.contentView.setTextViewText(R.id.msg_textView, name);
        notification.contentView.setTextViewText(R.id.notify_textView, time);
		Intent notificationIntent = new Intent(PersonalClockRingActivity.this,
				PersonalClockRingActivity.class);
		notification.contentIntent = PendingIntent.getActivity(
				PersonalClockRingActivity.this, 0, notificationIntent, 0);
		notification.contentIntent.cancel();
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
