package com.obdera.chinaacc.phone.login;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebScreensTest extends AppTestBase {

	private ModelApplication app;

	@Before
	public void setUp() throws Exception {
		app = startApp();
	}

	/** What the register page hands back: pwd and mobile in the server's cipher. */
	private static String result(String code, String userName, String password) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("kyydkt1cipherkey".getBytes("UTF-8"), "AES"));
		String pwd = Base64.encodeToString(cipher.doFinal(password.getBytes("UTF-8")), Base64.NO_WRAP);
		String mobile = Base64.encodeToString(cipher.doFinal("13800000001".getBytes("UTF-8")), Base64.NO_WRAP);
		return "{\"code\":\"" + code + "\",\"userName\":\"" + userName + "\",\"pwd\":\"" + pwd
				+ "\",\"mobile\":\"" + mobile + "\",\"ssouid\":\"1001\"}";
	}

	private static void callPage(WebView webView, String name, String method, String... args) throws Exception {
		Object target = shadowOf(webView).getJavascriptInterface(name);
		Method m = args.length == 0 ? target.getClass().getMethod(method)
				: target.getClass().getMethod(method, String.class);
		m.invoke(target, (Object[]) args);
	}

	private RegisterWebActivity register(String result) throws Exception {
		RegisterWebActivity activity = Robolectric.buildActivity(RegisterWebActivity.class).setup().get();
		callPage(find(activity.getWindow().getDecorView(), WebView.class), "JavaScriptInterface", "registerFinished", result);
		return activity;
	}

	@Test
	public void registerSignsInAndOpensTheMainScreen() throws Exception {
		RegisterWebActivity activity = register(result("0", "alice", "secret1"));
		assertTrue(webUrl(activity).startsWith("http://127.0.0.1:18080/user/register?appKey=kyydkt1&flag=1&level="));
		assertTrue(await(() -> activity.isFinishing()));
		assertEquals(TabMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(await(() -> !AppPreference.getInstance().getResponseTime("1001").isEmpty()));
		assertTrue(await(() -> received("/analysis/report") > 0 && server.received().toString().contains("uid=1001")));
		assertEquals("1001", UserSession.getUid());
		assertEquals("secret1", AppPreference.getInstance().getPassword());
		assertEquals("t-1001", AppPreference.getInstance().getToken());
		assertFalse(AppPreference.getInstance().getLoginTime().isEmpty());
		assertEquals("com.obdera.chinaacc.phone.Login", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertEquals("personalActivity", shadowOf(app).getBroadcastIntents().get(1).getAction());
		assertEquals(JpushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(UpdateUserLocationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void failedRegisterLoginsToastAndOpenTheMainScreen() throws Exception {
		register(result("0", "alice", "wrong"));
		assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
		assertEquals(app.getString(R.string.login_error_pass), ShadowToast.getTextOfLatestToast());
		shadowOf(app).getNextStartedActivity();

		assertFalse(UserSession.isLogin());

		register("");
		assertEquals("自动登录失败，没有返回值类型！", ShadowToast.getTextOfLatestToast());

		int logins = received("/user/login");
		register(result("1", "alice", "secret1"));
		settle();
		assertEquals(logins, received("/user/login"));
	}

	@Test
	public void resetDeviceLoadsItsPageAndClosesWhenTheDeviceIsCleared() throws Exception {
		Intent intent = new Intent(app, ResetDeviceActivity.class).putExtra("userName", "alice");
		ResetDeviceActivity activity = Robolectric.buildActivity(ResetDeviceActivity.class, intent).setup().get();
		String url = webUrl(activity);
		assertTrue(url.startsWith("http://127.0.0.1:18080/user/resetDevice?appname=%E7%A7%BB%E5%8A%A8%E8%AF%BE%E5%A0%82"));
		assertTrue(url.contains("&mid=device-1&") && url.contains("&username=alice&version=4.4"));
		callPage(find(activity.getWindow().getDecorView(), WebView.class), "JavaScriptInterface", "clearDeviceSucess");
		assertEquals("更换设备成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void findPasswordLoadsOnlineShowsAnErrorOfflineAndClosesOnSuccess() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginRetryPwsActivity activity = Robolectric.buildActivity(LoginRetryPwsActivity.class).setup().get();
		LoadErrLayout error = (LoadErrLayout) activity.findViewById(R.id.retry_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertNull(webUrl(activity));

		find(error, Button.class).performClick();
		assertNull(webUrl(activity));
		shadowOf(cm).setActiveNetworkInfo(online);
		find(error, Button.class).performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertTrue(webUrl(activity).startsWith("http://127.0.0.1:18080/user/findPassword?pkey="));

		WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4008105050");
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:18080/user/step2");
		assertEquals("http://127.0.0.1:18080/user/step2", webUrl(activity));
		assertFalse(activity.isFinishing());
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/updatePasswordSuccess");
		assertTrue(activity.isFinishing());

		LoginRetryPwsActivity again = Robolectric.buildActivity(LoginRetryPwsActivity.class).setup().get();
		callPage(find(again.getWindow().getDecorView(), WebView.class), "exam", "close");
		settle();
		assertTrue(again.isFinishing());
	}
}
