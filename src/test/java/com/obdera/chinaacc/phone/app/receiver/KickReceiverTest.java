/*
 * Checks how kick and warning broadcasts are handled once a user is signed in through preferences.
 * Each test sends a broadcast carrying a message extra and a package extra, then waits on the
 * looper and checks server requests, the stored offline time, started activities, the session and
 * the stored password. A session-timeout message leads to a new login whose answer decides between
 * staying signed in, logging out to LoginActivity, or an authorize request; other messages log out
 * or open the warning page.
 */
package com.obdera.chinaacc.phone.app.receiver;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.obdera.chinaacc.phone.AppTestBase;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.app.session.UserSession;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinaacc.phone.app.ui.UserWarningWebActivity;
import com.obdera.chinaacc.phone.login.LoginActivity;
import com.obdera.frame.common.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class KickReceiverTest extends AppTestBase {

	private static final String KICK = "android.intent.action.BRAOADCAST_ACTION_KICK";
	private static final String WARNING = "android.intent.action.BRAOADCAST_ACTION_WARNING";
	private ModelApplication app;

	@Before
	public void setUp() throws Exception {
		app = startApp();
	}

	private void send(String action, String message, String packageName) {
		// Goes through sendBroadcast, so it reaches whichever receiver the app registers for the
		// action; null values are put as null extras.
		app.sendBroadcast(new Intent(action).putExtra("WatchDog_message", message).putExtra("pakagename", packageName));
	}

	private long offlineTime() {
		// -1 means nothing stored, a value no await below accepts.
		return app.getSharedPreferences("frame", Context.MODE_PRIVATE).getLong("offline_use_time", -1);
	}

	@Test
	public void sessionTimeoutSignsInAgainAndStoresTheSession() throws Exception {
		signedIn("alice", "1001", "secret1");
		send(KICK, "SIDOVERTIME", app.getPackageName());
		// A successful re-login stores an offline time of 4320, polled for up to about 5 s;
		// staying signed in starts no screen.
		assertTrue(await(() -> offlineTime() == 4320));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("1001", AccountStore.getUid());
		assertEquals("王丽", AppPreference.getInstance().getString("full_name_1001", ""));
		assertEquals("1", AppPreference.getInstance().getString("notify", ""));
		// Index 1: the Login action is the second broadcast sent in this test.
		assertEquals("com.obdera.chinaacc.phone.Login", shadowOf(app).getBroadcastIntents().get(1).getAction());

		// no offline time from the server: the default
		signedIn("dave", "1004", "secret4");
		// The re-login still runs with a null package name, as with the app's own.
		send(KICK, "SIDOVERTIME", null);
		assertTrue(await(() -> offlineTime() == 5760));
	}

	@Test
	public void aKickForAnotherAppIsIgnoredAndAPlainKickLogsOut() throws Exception {
		signedIn("alice", "1001", "secret1");
		// A kick for another package changes nothing: no screen starts and the session stays.
		send(KICK, null, "com.other.app");
		settle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(UserSession.isLogin());

		// A message other than the session-timeout one logs out: LoginActivity with a KICK_LOGOUT
		// extra, session ended, password cleared.
		send(KICK, "ANY", null);
		settle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("KICK_LOGOUT", next.getStringExtra("KICK_LOGOUT"));
		assertFalse(UserSession.isLogin());
		assertEquals("", AppPreference.getInstance().getPassword());
	}

	@Test
	public void failedReLoginsLogOut() throws Exception {
		// a changed device: logout and the device toast
		signedIn("bob", "1002", "secret2");
		send(KICK, "SIDOVERTIME", null);
		assertEquals(LoginActivity.class.getName(), nextActivity());
		assertEquals("您已更换常用设备", ShadowToast.getTextOfLatestToast());

		// a wrong password, no stored password, no stored uid
		for (String[] account : new String[][] { { "alice", "1001", "wrong" }, { "alice", "1001", "" }, { "alice", "", "x" } }) {
			signedIn(account[0], account[1], account[2]);
			send(KICK, "SIDOVERTIME", null);
			assertEquals(LoginActivity.class.getName(), nextActivity());
		}
	}

	@Test
	public void anUnauthorizedDeviceIsAskedOnceAndNotSignedInAgain() throws Exception {
		// Taken first because the server is shared and earlier tests also logged in.
		int logins = received("/user/login");
		signedIn("carol", "1003", "secret3");
		send(KICK, "SIDOVERTIME", null);
		// Once the authorize request appears, settle leaves time for a second login, which must
		// not come.
		assertTrue(await(() -> received("/user/authorize") > 0));
		settle();
		assertEquals(logins + 1, received("/user/login"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void warningsShowTheWarningPageAndFlagLogsOutFirst() throws Exception {
		signedIn("alice", "1001", "secret1");
		// A warning without a message opens the warning page and keeps the session.
		send(WARNING, null, null);
		settle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(UserWarningWebActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(UserSession.isLogin());
		UserWarningWebActivity page = Robolectric.buildActivity(UserWarningWebActivity.class, next).setup().get();
		// The page URL is built from the signed-in uid and username.
		assertEquals("http://127.0.0.1:18080/user/warning?uid=1001&username=alice", webUrl(page));

		// each start as made: the receiver reuses one Intent
		List<String> started = new ArrayList<String>();
		// Called directly with a ContextWrapper whose startActivity only records the target class,
		// so nothing starts and the call order is kept.
		new KickReceiver().onReceive(new ContextWrapper(app) {
			@Override
			public void startActivity(Intent intent) {
				started.add(intent.getComponent().getClassName());
			}
		}, new Intent(WARNING).putExtra("WatchDog_message", "flag"));
		// The flag message starts the login screen first, then the warning page, and logs out.
		assertEquals(Arrays.asList(LoginActivity.class.getName(), UserWarningWebActivity.class.getName()), started);
		assertFalse(UserSession.isLogin());
		assertEquals("", AppPreference.getInstance().getPassword());
	}
}
