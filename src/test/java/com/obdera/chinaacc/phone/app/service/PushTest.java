package com.obdera.chinaacc.phone.app.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obdera.chinaacc.phone.AppTestBase;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.app.receiver.NetWorkReceiver;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.frame.activity.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTest extends AppTestBase {

	private String tagsAfterService() throws Exception {
		JpushService service = Robolectric.buildService(JpushService.class).create().get();
		assertTrue(await(() -> shadowOf(service).isStoppedBySelf()));
		return AppPreference.getInstance().getTagString();
	}

	@Test
	public void theUsersTagsAndPushHoursAreSavedAndLoadedAtTheNextStart() throws Exception {
		ModelApplication app = startApp();
		signedIn("alice", "1001", "secret1");
		pref("token", "t-1001");
		pref("push_time_limited", "true");
		assertEquals(new HashSet<String>(Arrays.asList("kuaiji", "zhongji", "cpa", "VersionCode_44")),
				new HashSet<String>(Arrays.asList(tagsAfterService().split("#"))));
		assertEquals("8", AppPreference.getInstance().getString("push_start_hour", ""));
		assertEquals("22", AppPreference.getInstance().getString("push_end_hour", ""));
		app.onCreate();
		assertEquals(4, BaseApplication.tags.size());

		// a pkey that does not check: the server answers code -1
		pref("token", "stale");
		pref("push_time_limited", "false");
		assertEquals("VersionCode_44", tagsAfterService());
		assertEquals("23", AppPreference.getInstance().getString("push_end_hour", ""));
	}

	@Test
	public void signedOutTheServiceStopsAtOnce() throws Exception {
		startApp();
		int requests = received("/push/tags");
		JpushService service = Robolectric.buildService(JpushService.class).create().get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(requests, received("/push/tags"));
	}

	@Test
	public void tagsParsingKeepsOnlyNonBlankTagsOfCodeOne() {
		assertEquals(new HashSet<String>(Arrays.asList("a")), JpushService.parseTags("{\"code\":1,\"tags\":[\"a\",\" \"]}"));
		assertTrue(JpushService.parseTags("{\"code\":0,\"tags\":[\"a\"]}").isEmpty());
		assertTrue(JpushService.parseTags("<html>").isEmpty());
	}

	@Test
	public void networkBackRunsTheOnlineTasksAtMostOnceASecond() throws Exception {
		ModelApplication app = startApp();
		signedIn("alice", "1001", "secret1");
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		Thread.sleep(1000);
		new NetWorkReceiver().onReceive(app, change);
		assertEquals(JpushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(UpdateUserLocationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		new NetWorkReceiver().onReceive(app, change);
		assertNull(shadowOf(app).getNextStartedService());

		Thread.sleep(1000);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new NetWorkReceiver().onReceive(app, change);
		assertNull(shadowOf(app).getNextStartedService());
	}
}
