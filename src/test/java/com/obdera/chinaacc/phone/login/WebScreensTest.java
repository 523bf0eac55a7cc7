/*
 * Checks the screens built on a WebView: registration, device reset and password recovery. Tests
 * act as the page would, calling JavaScript interface methods through callPage and URL loads
 * through the WebViewClient. They then check the loaded URL, toasts, started screens and services,
 * stored preferences and server requests. A successful registration result signs in, opens the
 * main screen and sends the login broadcasts.
 */
package com.obdera.chinaacc.phone.login;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.obdera.chinaacc.phone.AppTestBase;
import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.app.service.JpushService;
import com.obdera.chinaacc.phone.app.service.UpdateUserLocationService;
import com.obdera.chinaacc.phone.app.session.UserSession;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinaacc.phone.app.ui.TabMainActivity;
import com.obdera.chinaacc.phone.app.ui.widget.LoadErrLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebScreensTest extends AppTestBase {

	/**
	 * A pwd value in the server's cipher that leads to a successful sign-in.
	 */
	private static final String SECRET1 = "CpTJWdnXkzjbE105iqjj7S==";
	private ModelApplication app;

	@Before
	public void setUp() throws Exception {
		app = startApp();
	}

	/** What the register page hands back: pwd and mobile in the server's cipher. */
	private static String result(String code, String pwd) {
		// Only code and pwd vary; name, mobile and ssouid 1001 stay fixed, so each success signs
		// in uid 1001.
		return "{\"code\":\"" + code + "\",\"userName\":\"alice\",\"pwd\":\"" + pwd
				+ "\",\"mobile\":\"i2123aR0yrKgvtqCz3fO7w==\",\"ssouid\":\"1001\"}";
	}

	private RegisterWebActivity register(String result) throws Exception {
		RegisterWebActivity activity = Robolectric.buildActivity(RegisterWebActivity.class).setup().get();
		// Calls registerFinished as the page script would, with the raw result string as its one
		// argument.
		callPage(activity, "JavaScriptInterface", "registerFinished", result);
		return activity;
	}

	@Test
	public void registerSignsInAndOpensTheMainScreen() throws Exception {
		// Counted first so the usage-report search below looks only at requests from this test.
		int before = server.received().size();
		RegisterWebActivity activity = register(result("0", SECRET1));
		// The register page loads with an app key and flag in its query.
		assertTrue(webUrl(activity).startsWith("http://127.0.0.1:18080/user/register?appKey=kyydkt1&flag=1&level="));
		assertTrue(await(() -> activity.isFinishing()));
		assertEquals(TabMainActivity.class.getName(), nextActivity());
		// Passes once a response time is stored for uid 1001.
		assertTrue(await(() -> !AppPreference.getInstance().getResponseTime("1001").isEmpty()));
		assertTrue(UserSession.isLogin());
		assertEquals("1001", UserSession.getUid());
		// the user's usage report, not LoginAnalysis's
		assertTrue(await(() -> server.received().stream().skip(before)
				.anyMatch(r -> r.startsWith("/analysis/report?") && r.contains("uid=1001") && !r.contains("key=login"))));
		// Login stores the password and a login time.
		assertEquals("secret1", AppPreference.getInstance().getPassword());
		assertFalse(AppPreference.getInstance().getLoginTime().isEmpty());
		// Broadcasts in order, the Login action then personalActivity, followed by starts of
		// JpushService and UpdateUserLocationService.
		assertEquals("com.obdera.chinaacc.phone.Login", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertEquals("personalActivity", shadowOf(app).getBroadcastIntents().get(1).getAction());
		assertEquals(JpushService.class.getName(), nextService());
		assertEquals(UpdateUserLocationService.class.getName(),
				nextService());
	}

	@Test
	public void failedRegisterLoginsToastAndOpenTheMainScreen() throws Exception {
		// A pwd the login rejects: the login_error_pass toast shows, yet the main screen still
		// opens.
		register(result("0", "+c4qFUS5boVbbL1Km72yeg=="));
		assertEquals(TabMainActivity.class.getName(), nextActivity());
		assertEquals(app.getString(R.string.login_error_pass), ShadowToast.getTextOfLatestToast());

		// An empty result shows its own toast.
		register("");
		assertEquals("自动登录失败，没有返回值类型！", ShadowToast.getTextOfLatestToast());

		int logins = received("/user/login");
		// Code 1 sends no login request; settle leaves time for one to show up.
		register(result("1", SECRET1));
		settle();
		assertEquals(logins, received("/user/login"));
	}

	@Test
	public void resetDeviceLoadsItsPageAndClosesWhenTheDeviceIsCleared() throws Exception {
		Intent intent = new Intent(app, ResetDeviceActivity.class).putExtra("userName", "alice");
		// The reset page URL carries the encoded app name, the username extra and version 4.4.
		ResetDeviceActivity activity = Robolectric.buildActivity(ResetDeviceActivity.class, intent).setup().get();
		String url = webUrl(activity);
		assertTrue(url.startsWith("http://127.0.0.1:18080/user/resetDevice?appname=%E7%A7%BB%E5%8A%A8%E8%AF%BE%E5%A0%82"));
		assertTrue(url.contains("&username=alice&version=4.4"));
		// clearDeviceSucess takes no arguments; it toasts and closes the screen.
		callPage(activity, "JavaScriptInterface", "clearDeviceSucess");
		assertEquals("更换设备成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void findPasswordLoadsOnlineShowsAnErrorOfflineAndClosesOnSuccess() throws Exception {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// Kept to restore the network after the offline part.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginRetryPwsActivity activity = Robolectric.buildActivity(LoginRetryPwsActivity.class).setup().get();
		LoadErrLayout error = (LoadErrLayout) activity.findViewById(R.id.retry_error);
		// Offline, the error layout shows, and pressing its button loads nothing.
		assertEquals(View.VISIBLE, error.getVisibility());
		find(error, Button.class).performClick();
		assertNull(webUrl(activity));
		shadowOf(cm).setActiveNetworkInfo(online);
		// Back online, the same button hides the error and loads the find-password page.
		find(error, Button.class).performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertTrue(webUrl(activity).startsWith("http://127.0.0.1:18080/user/findPassword?pkey="));

		WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
		// A tel: link starts an ACTION_VIEW screen.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4008105050");
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		// Loading the update-success URL closes the screen.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/updatePasswordSuccess");
		assertTrue(activity.isFinishing());

		LoginRetryPwsActivity again = Robolectric.buildActivity(LoginRetryPwsActivity.class).setup().get();
		// The exam interface's close also closes the screen; settle gives time for a posted
		// finish.
		callPage(again, "exam", "close");
		settle();
		assertTrue(again.isFinishing());
	}
}
