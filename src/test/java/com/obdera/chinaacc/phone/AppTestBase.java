/*
 * Gives the Robolectric tests a course API server and a prepared app: a static block starts
 * CourseApiServer from the working directory when the class is initialized, and subclasses read
 * its requests through the shared field. Each test calls startApp first; with lazy loading the
 * application is created at the getApplication call, after the SD card state is set. The other
 * helpers write preferences, pump the main looper with waits, count server requests, pop started
 * activities and services, and reach the first WebView of a screen.
 */
package com.obdera.chinaacc.phone;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.frame.activity.BaseApplication;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

import courseapi.CourseApiServer;

/** The host's part: the course API stand-in, a device with an SD card, id and alarm tone, then ModelApplication. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTestBase {

	/**
	 * Static, so requests from earlier tests stay in received(); tests compare against a count
	 * taken first, and each entry is read as a path, '?' and a query.
	 */
	public static CourseApiServer server;

	static {
		try {
			// A start failure is rethrown unchecked, so class initialization fails and no subclass
			// test runs.
			server = CourseApiServer.start(new File(System.getProperty("user.dir")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static ModelApplication startApp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The tag set is static; clearing it keeps tags loaded by an earlier test out of later
		// counts.
		BaseApplication.tags.clear();
		ModelApplication app = (ModelApplication) RuntimeEnvironment.getApplication();
		// The default alarm tone gets a 3000 ms duration and no preparation delay, so a
		// MediaPlayer on that URI can be prepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		return app;
	}

	public static void pref(String key, String value) {
		AppPreference.getInstance().setString(key, value);
	}

	/**
	 * Signs in purely through preferences, with is_login set to the string true; no server call is
	 * made.
	 */
	public static void signedIn(String userName, String uid, String password) {
		pref("uid", uid);
		pref("username", userName);
		pref("password", password);
		pref("is_login", "true");
	}

	/** Runs the main looper until the condition holds (5 s at most). */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		// 100 idle-and-sleep rounds; returns false on timeout instead of failing, leaving the
		// assertion to the caller.
		return run(condition, 100);
	}

	/** Half a second, for answers that should not arrive. */
	public static void settle() throws InterruptedException {
		// The condition is never true, so all 10 rounds run: about 0.5 s of sleeping with the main
		// looper idled 10 times.
		run(() -> false, 10);
	}

	/**
	 * Idles before testing, so even a condition already true gets one idle pass; returns true at
	 * the first round where it holds.
	 */
	private static boolean run(BooleanSupplier condition, int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			// The pause lets work on other threads, such as server answers, post to the main
			// looper before the next idle.
			Thread.sleep(50);
		}
		return false;
	}

	public static int received(String path) {
		// Counts only requests starting with the path plus '?', so /user/login does not match
		// /user/loginX? nor a request sent without a query.
		return (int) server.received().stream().filter(request -> request.startsWith(path + "?")).count();
	}

	public static String nextActivity() throws InterruptedException {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Waits up to about 5 s for a start, then pops it; null when none came, and a popped start
		// is gone for later calls.
		await(() -> app.peekNextStartedActivity() != null);
		Intent next = app.getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	public static String nextService() {
		// Pops without waiting; null when no service is queued.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return next == null ? null : next.getComponent().getClassName();
	}

	public static void callPage(Activity activity, String name, String method, String... args) throws Exception {
		// The interface is looked up by name on the first WebView under the window, and the method
		// must be public and take exactly args.length String parameters.
		Object target = shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getJavascriptInterface(name);
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method call = target.getClass().getMethod(method, types);
		// getMethod finds public methods only; setAccessible lets the call through when the
		// interface's class itself is not public.
		call.setAccessible(true);
		call.invoke(target, (Object[]) args);
	}

	public static String webUrl(Activity activity) {
		return shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
	}

	public static <T> T find(View view, Class<T> type) {
		// Tests a view before its children, then children in order; returns the first match, the
		// root included, or null.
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
