package com.obdera.chinaacc.phone;

import android.app.Activity;
import android.media.RingtoneManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.frame.activity.BaseApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

import courseapi.CourseApiServer;

/**
 * The host's part: the course API stand-in on 127.0.0.1, a device with an SD card, an id and an alarm tone, then
 * ModelApplication created by Robolectric from the manifest (test classes use LazyApplication).
 */
public abstract class AppTestBase {

	public static CourseApiServer server;

	public static ModelApplication startApp() throws Exception {
		if (server == null) {
			server = CourseApiServer.start(new File(System.getProperty("user.dir")));
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BaseApplication.tags.clear();
		ModelApplication app = (ModelApplication) RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		return app;
	}

	public static void pref(String key, String value) {
		AppPreference.getInstance().setString(key, value);
	}

	/** A user signed in earlier, with the password kept for a silent re-login. */
	public static void signedIn(String userName, String uid, String password) {
		pref("uid", uid);
		pref("username", userName);
		pref("password", password);
		pref("is_login", "true");
	}

	/** Runs the main looper while network answers arrive, until the condition holds (5 s at most). */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Runs the main looper for half a second, for answers that should not arrive. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	public static int received(String path) {
		int count = 0;
		for (String request : server.received()) {
			if (request.startsWith(path + "?")) {
				count++;
			}
		}
		return count;
	}

	public static String webUrl(Activity activity) {
		return shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
	}

	public static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
