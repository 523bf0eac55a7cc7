/*
 * Shows ongoing notifications that use a custom layout, caching one Notification per id so
 * repeated messages update the same object. getInstance keeps one shared instance, so the context,
 * target class, title and icon of its first call stay in force. A tap opens the intent given to
 * cacheNotification, else a launcher intent for the target class, else an empty intent.
 * showMessage posts under the id last passed to showMessageWithId, starting at 200.
 */
package com.obdera.chinaacc.phone.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.obdera.chinaacc.phone.R;
import com.obdera.frame.log.Logger;

import java.util.HashMap;

public class NotificationHelper {
	private static final String TAG = NotificationHelper.class.getSimpleName();

	private NotificationManager notificationManager = null;

	private Class<?> targetClass;// splash Activity

	private int iconResId = R.drawable.ic_launcher;

	private int notifyId = 200;

	private String title;

	private HashMap<Integer, Notification> notificationCache;

	private Context context;

	private static NotificationHelper instance = null;

	public static NotificationHelper getInstance(Context context,
			Class<?> targetClass, String title, int iconResId) {
		// Later calls return the existing instance and ignore their arguments.
		if (instance == null) {
			instance = new NotificationHelper(context, targetClass, title,
					iconResId);
		}
		return instance;
	}

	public NotificationHelper(Context context, Class<?> targetClass,
			String title, int iconResid) {
		this.context = context;
		this.targetClass = targetClass;

		this.title = title;
		iconResId = iconResid;

		this.notificationCache = new HashMap<Integer, Notification>();

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void cacheNotification(int id, Intent intent) {
		// An id already cached keeps its first notification, and the new intent is then ignored.
		if (!notificationCache.containsKey(id)) {
			Notification notif = buildNotification(intent);
			if (notif != null) {
				notificationCache.put(id, notif);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private Notification buildNotification(Intent intent) {
		Notification notif = new Notification(iconResId, title,
				System.currentTimeMillis());
		notif.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_layout);
		notif.contentView.setImageViewResource(R.id.notify_imageView, iconResId);
		notif.contentView.setTextViewText(R.id.notify_textView, "移动课堂");

		if (intent != null) {
			notif.contentIntent = PendingIntent.getActivity(context, 0, intent,
					0);
			Logger.debug(TAG, "initNotify intent: " + intent.toString());
		} else if (this.targetClass != null) {

			Intent targetIntent = new Intent(Intent.ACTION_MAIN);
			targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			targetIntent.setClass(context, this.targetClass);
			targetIntent
					.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			notif.contentIntent = PendingIntent.getActivity(context, 0,
					targetIntent, 0);

			Logger.debug(TAG,
					"initNotify SplashActivity: " + this.targetClass.getName());
		} else {
			notif.contentIntent = PendingIntent.getActivity(context, 0,
					new Intent(), 0);

			Logger.debug(TAG, "initNotify empty intent: ");
		}

		// Marks the notification ongoing and not clearable, so the user cannot dismiss it.
		notif.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		return notif;
	}

	public void showMessage(String messageToShow) {
		showMessageWithId(messageToShow, notifyId);
	}

	public void showMessageWithId(String messageToShow, int id) {

		// Remembers the id, e.g. after showMessageWithId(msg, 300) a later showMessage also posts
		// under 300.
		if (this.notifyId != id) {
			this.notifyId = id;
		}

		Notification notif = getOrCreateNotification(id);
		if (notif != null) {
			// Changes text on the cached RemoteViews, and notify under the same id replaces the
			// shown notification.
			notif.contentView.setTextViewText(R.id.msg_textView, messageToShow);
			this.notificationManager.notify(id, notif);
		}
	}

	private Notification getOrCreateNotification(int notifyId) {
		Notification notif = this.notificationCache.get(notifyId);
		if (notif == null) {
			// Built with a null intent, so a tap goes to the target class or, lacking one, to an
			// empty intent.
			cacheNotification(notifyId, null);
			notif = this.notificationCache.get(notifyId);
		}
		return notif;
	}
}
