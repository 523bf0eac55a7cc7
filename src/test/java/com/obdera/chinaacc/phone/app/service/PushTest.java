/*
 * Checks JpushService's tag sync and the NetWorkReceiver that starts it. tagsAfterService builds
 * the service, waits until it stops itself and returns the stored tag string, so each call covers
 * one full request and answer.
 */
package com.obdera.chinaacc.phone.app.service;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.obdera.chinaacc.phone.AppTestBase;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.app.receiver.NetWorkReceiver;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.frame.activity.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

	private String tagsAfterService() throws Exception {
		JpushService service = Robolectric.buildService(JpushService.class).create().get();
		// Fails the test if the service has not stopped itself within about 5 s.
		assertTrue(await(() -> shadowOf(service).isStoppedBySelf()));
		return AppPreference.getInstance().getTagString();
	}

	@Test
	public void theUsersTagsAndPushHoursAreSavedAndLoadedAtTheNextStart() throws Exception {
		ModelApplication app = startApp();
		signedIn("alice", "1001", "secret1");
		pref("token", "t-1001");
		pref("push_time_limited", "true");
		// The stored string joins tags with '#'; comparing as sets ignores their order.
		assertEquals(new HashSet<String>(Arrays.asList("kuaiji", "zhongji", "cpa", "VersionCode_44")),
				new HashSet<String>(Arrays.asList(tagsAfterService().split("#"))));
		// With the push limit on, the service stores a start hour of 8 and an end hour of 22.
		assertEquals("8", AppPreference.getInstance().getString("push_start_hour", null));
		assertEquals("22", AppPreference.getInstance().getString("push_end_hour", ""));
		// Running onCreate again loads the saved tags into the static set that startApp emptied.
		app.onCreate();
		assertEquals(4, BaseApplication.tags.size());

		// a stale pkey: the server answers code -1
		pref("token", "stale");
		pref("push_time_limited", "false");
		// Only the version tag is left, and with the limit off the end hour becomes 23.
		assertEquals("VersionCode_44", tagsAfterService());
		assertEquals("23", AppPreference.getInstance().getString("push_end_hour", ""));

		// signed out: it stops, asking nothing
		pref("is_login", "false");
		int requests = received("/push/tags");
		// The service stops itself during create, and no tag request reaches the server.
		assertTrue(shadowOf(Robolectric.buildService(JpushService.class).create().get()).isStoppedBySelf());
		assertEquals(requests, received("/push/tags"));
	}

	@Test
	public void networkBackRunsTheOnlineTasksAtMostOnceASecond() throws Exception {
		ModelApplication app = startApp();
		signedIn("alice", "1001", "secret1");
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Waits a second so a run made earlier within the same second cannot hold back this one.
		Thread.sleep(1000);
		new NetWorkReceiver().onReceive(app, change);
		// A network change while signed in starts JpushService, then UpdateUserLocationService.
		assertEquals(JpushService.class.getName(), nextService());
		assertEquals(UpdateUserLocationService.class.getName(),
				nextService());
		// A second change within the same second starts nothing.
		new NetWorkReceiver().onReceive(app, change);
		assertNull(nextService());

		Thread.sleep(1000);
		// A second later, with no active network, nothing starts either.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		new NetWorkReceiver().onReceive(app, change);
		assertNull(nextService());
	}
}
