/*
 * Runs the app inside Robolectric as system properties direct, then prints what followed, each
 * line marked ==. launch first prepares the app with preferences, SQL, an offline network and a
 * playable video. It then starts one target: a broadcast of the action when start is empty, or
 * else the named activity, service, receiver, WebViewClient or fragment. It settles the looper
 * until the server stops getting requests, can call one page JavaScript method, and hands over to
 * report, which prints requests, started screens, services, broadcasts, visible texts, toasts and
 * notifications. front carries the current screen between the two methods.
 */
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinaacc.phone.AppTestBase;
import com.obdera.chinaacc.phone.app.helper.StartupHelper;
import com.obdera.webcast.consts.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/** The start: README says how to run it and what it prints. */
public class Launch extends AppTestBase {

	/**
	 * The screen report prints: set when the target is an activity or needs a host, replaced by
	 * each activity report follows, and null otherwise.
	 */
	private Activity front;

	@Test
	public void launch() throws Exception {
		Application app = startApp();
		// prefs is a comma list of key=value pairs; pieces without '=' are dropped and only the
		// first '=' splits, so a=1,b=x=y sets a to 1 and b to x=y.
		pairs("prefs").forEach(kv -> pref(kv[0], kv[1]));
		// Split on ';', so a statement cannot hold a semicolon even inside quotes; blank pieces,
		// such as after a trailing ';', are skipped.
		for (String sql : System.getProperty("sql", "").split(";")) {
			if (!sql.trim().isEmpty()) {
				StartupHelper.getDatabase().execSQL(sql);
			}
		}
		// Only the value true, in any case, turns this on; ConnectivityManager then reports no
		// active network.
		if (Boolean.getBoolean("offline")) {
			shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		}
		String video = System.getProperty("video");
		if (video != null) {
			// A 60000 ms duration and no preparation delay let the shadow media player prepare
			// this path; the same path goes to a fragment target.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		// SplashActivity is the default only when no action is given; with an action the default
		// is empty and the intent is broadcast instead.
		String start = System.getProperty("start",
				System.getProperty("action") == null ? "com.obdera.chinaacc.phone.app.ui.SplashActivity" : "");
		Intent intent = new Intent(System.getProperty("action"));
		pairs("extras").forEach(kv -> intent.putExtra(kv[0], kv[1]));
		Class<?> cls = start.isEmpty() ? null : Class.forName(start);
		if (cls == null) {
			app.sendBroadcast(intent);
		} else if (Activity.class.isAssignableFrom(cls)) {
			// setClass makes the intent explicit; setup takes the activity through create, start
			// and resume.
			front = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent.setClass(app, cls)).setup().get();
		} else if (Service.class.isAssignableFrom(cls)) {
			// One start command with flags 0 and start id 1, after create.
			Service service = Robolectric.buildService(cls.asSubclass(Service.class), intent.setClass(app, cls))
					.create().startCommand(0, 1).get();
			settle();
			System.out.println("== service stopped itself: " + shadowOf(service).isStoppedBySelf());
		} else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
			((BroadcastReceiver) cls.newInstance()).onReceive(app, intent.setClass(app, cls));
		} else {
			// Other targets need a host screen, so a plain FragmentActivity becomes front.
			front = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			if (WebViewClient.class.isAssignableFrom(cls)) {
				WebView webView = new WebView(front);
				front.setContentView(webView);
				// The cookie for url is set before the client handles it, defaulting to empty.
				CookieManager.getInstance().setCookie(System.getProperty("url"), System.getProperty("cookie", ""));
				((WebViewClient) cls.newInstance()).shouldOverrideUrlLoading(webView, System.getProperty("url"));
				System.out.println("== Global.JSESSIONID: " + Global.JSESSIONID);
			} else {
				// Any remaining class must be a Fragment with a public (String, boolean, boolean)
				// constructor; it gets the video path, false and the showState flag.
				Fragment fragment = (Fragment) cls.getConstructor(String.class, boolean.class, boolean.class)
						.newInstance(video, false, Boolean.getBoolean("showState"));
				((FragmentActivity) front).getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, fragment).commit();
			}
		}
		// seen starts at -1 so the first round always runs; each round settles about 0.5 s, and
		// the loop stops once the request count held still, at most 20 rounds, e.g. counts 0, 2,
		// 3, 3 stop at the fourth check.
		int seen = -1;
		for (int i = 0; i < 20 && seen != server.received().size(); i++) {
			seen = server.received().size();
			settle();
		}
		// js has the form Interface.method, split at the first '.', so it must contain one; jsarg,
		// when set, is the only argument; front must show a WebView.
		String js = System.getProperty("js");
		if (js != null) {
			String[] arg = System.getProperty("jsarg") == null ? new String[0] : new String[] { System.getProperty("jsarg") };
			System.out.println("== page calls " + js + Arrays.toString(arg));
			callPage(front, js.substring(0, js.indexOf('.')), js.substring(js.indexOf('.') + 1), arg);
			settle();
		}
		report(app);
	}

	private void report(Application app) throws Exception {
		for (String request : server.received()) {
			System.out.println("== server received: " + request);
		}
		// Follows at most five starts: each started activity is built, set up and made front, and
		// what it starts in turn is taken on the next hop.
		for (int hop = 0; hop < 5; hop++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				break;
			}
			System.out.println("== started activity: " + next.getComponent().getClassName() + " " + next.getExtras());
			front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			settle();
		}
		// Drains the started-service queue; services are only named here, not run.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
			System.out.println("== started service: " + service.getComponent().getClassName());
		}
		// Includes the broadcast launch sent itself when start was empty.
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			System.out.println("== broadcast: " + broadcast.getAction());
		}
		if (front != null) {
			System.out.println("== front screen: " + front.getClass().getName() + (front.isFinishing() ? ", finished" : ""));
			List<String> texts = new ArrayList<String>();
			collect(front.getWindow().getDecorView(), texts);
			for (String text : texts) {
				System.out.println("   " + text);
			}
		}
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println("== toasts: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
		}
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			List<String> texts = new ArrayList<String>();
			// Each notification's custom view is inflated without a parent so its texts can be
			// collected.
			collect(n.contentView.apply(app, null), texts);
			System.out.println("== notification: " + n.tickerText + " " + texts);
		}
	}

	/**
	 * Splits a comma list into [key, value] arrays at the first '='; an unset property gives an
	 * empty stream, since the lone empty piece has no '='.
	 */
	private static Stream<String[]> pairs(String property) {
		return Arrays.stream(System.getProperty(property, "").split(",")).filter(kv -> kv.contains("=")).map(kv -> kv.split("=", 2));
	}

	/**
	 * Depth-first in child order: a WebView is listed even when hidden, with its last URL; any
	 * other view that is not VISIBLE is skipped with its subtree; a ProgressBar shows as
	 * [loading]; a TextView, buttons included, adds non-empty text; only other ViewGroups are
	 * descended into.
	 */
	private static void collect(View view, List<String> texts) {
		if (view instanceof WebView) {
			texts.add("[WebView" + (view.isShown() ? "] " : ", hidden] ") + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view.getVisibility() != View.VISIBLE) {
			return;
		} else if (view instanceof ProgressBar) {
			texts.add("[loading]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
