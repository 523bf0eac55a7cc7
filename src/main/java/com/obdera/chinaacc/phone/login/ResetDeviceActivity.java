/*
 * Loads a device-reset web page for the user named in the launching intent, using a URL signed
 * with that name, the app version, the time and the device details. The intent must carry extras
 * with "userName", since init reads them before the URL is built. When the page calls
 * clearDeviceSucess, a toast asks the user to log in again and the screen closes.
 */
package com.obdera.chinaacc.phone.login;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obdera.chinaacc.phone.app.util.UrlWrapper;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseWebActivity;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.UrlUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 更换设备
 * 
 */
public class ResetDeviceActivity extends BaseWebActivity {

	private String userName;

	@Override
	public void init() {
		// userName must be set here before getUrl runs, because buildResetUrl includes it in both
		// the hash and the query.
		userName = this.getIntent().getExtras().getString("userName");
		this.webView.addJavascriptInterface(new JavaScriptInterface(), "JavaScriptInterface");
	}

	@Override
	public String getUrl() {
		return buildResetUrl();
	}

	@Override
	public void onUrlLoading(WebView view, String loadUrl) {
		view.loadUrl(UrlWrapper.wrap(loadUrl));
	}

	/*** 更换设备的url */
	private String buildResetUrl() {
		Map<String, String> map = new HashMap<String, String>();
		// 版本
		String version = PhoneUtil.getVersionName(this);
		// 时间
		String time = DateUtil.format(new Date());
		// The hash input is userName + "1" + version + time + PERSONAL_KEY3; because time is read
		// once, the hash and the time parameter match.
		String pkey = HashUtil.hash(userName + "1" + version + time
				+ this.properties.getProperty("PERSONAL_KEY3"));
		map.put("appname", BaseApplication.appName);
		map.put("memberkey", "YOUR_MEMBER_KEY");
		map.put("memberlevel", "android");
		map.put("mid", PhoneUtil.getDeviceId(this));
		map.put("mname", PhoneUtil.getDeviceName(this.activity));
		map.put("pkey", pkey);
		map.put("platformSource", "1");
		map.put("time", time);
		map.put("username", userName);
		map.put("version", version);
		return UrlUtil.buildUrl(this.properties.getProperty("courseapi")
				+ this.properties.getProperty("USER_RESET_DEVICE"), map);
	}

	public class JavaScriptInterface {

		public JavaScriptInterface() {

		}

		@JavascriptInterface
		public void clearDeviceSucess() {
			ToastUtil.show(ResetDeviceActivity.this, "更换设备成功，请重新登录");
			finish();
		}
	}

}
