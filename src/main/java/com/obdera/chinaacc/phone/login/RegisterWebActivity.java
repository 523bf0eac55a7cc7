/*
 * Shows a registration web page whose URL is signed with the device id, level and app key, and
 * then logs the new user in automatically. When the page calls registerFinished with JSON whose
 * code is "0", the user name, decrypted password, decrypted mobile and ssouid are stored in
 * fields, which autoLogin and handleLoginResult then read. autoLogin passes those credentials to
 * LoginService, whose result arrives in loginCallback. On success, handleLoginResult saves the
 * session, requests the server time, starts the services and analysis, and broadcasts the login.
 * Every result that reaches loginCallback, success or failure, ends with message 0 to the handler,
 * which opens TabMainActivity and finishes this screen.
 */
package com.obdera.chinaacc.phone.login;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.app.data.LoginState;
import com.obdera.chinaacc.phone.app.session.UserSession;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.app.service.JpushService;
import com.obdera.chinaacc.phone.app.service.UpdateUserLocationService;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinaacc.phone.app.ui.TabMainActivity;
import com.obdera.chinaacc.phone.app.util.PostLoginHelper;
import com.obdera.chinaacc.phone.app.util.UrlWrapper;
import com.obdera.chinaacc.phone.faq.ui.widget.ResultCallback;
import com.obdera.chinaacc.phone.faq.view.LoadingDialog;
import com.obdera.chinaacc.phone.login.task.AfterLoginTask;
import com.obdera.frame.activity.BaseWebActivity;
import com.obdera.frame.analysis.AnalysisTracker;
import com.obdera.frame.analysis.LoginAnalysis;
import com.obdera.frame.crypto.CipherUtil;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.UrlUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterWebActivity extends BaseWebActivity {
	/**
	 * Rebuilt by buildRegisterUrl on each getUrl call.
	 */
	String url = "";
	private com.obdera.chinaacc.phone.login.service.LoginService loginService;
	private LoadingDialog progressDialog;
	/**
	 * These four fields are filled by registerFinished before autoLogin reads them, and
	 * handleLoginResult later reads userName and password.
	 */
	private String ssoUid;
	private String mobile;
	private String userName;
	private String password;
	private String responseTime;

	@Override
	@SuppressLint("JavascriptInterface")
	public void init() {
		setTitleText("注册");
		// Page scripts call registerFinished through the name "JavaScriptInterface".
		this.webView.addJavascriptInterface(new JavaScriptInterface(), "JavaScriptInterface");
		loginService = new com.obdera.chinaacc.phone.login.service.LoginService(this.activity);
	}

	@Override
	public String getUrl() {
		buildRegisterUrl();
		return url;
	}

	@Override
	public void onUrlLoading(WebView view, String loadUrl) {
		// A requested navigation is reloaded after wrapping, rather than being loaded as given.
		view.loadUrl(UrlWrapper.wrap(loadUrl));
	}

	/**
	 * 注册URL
	 */
	private void buildRegisterUrl() {
		String level = PhoneUtil.getLevel(this.activity);
		String appKey = PhoneUtil.getAppKey(this.activity);
		String mid = PhoneUtil.getDeviceId(this.activity);
		// The hash covers "11android", the device id, the member key, level, appKey and
		// PERSONAL_KEY3; the same device id, member key, level and appKey, with "android" as
		// memberlevel, are also sent as plain parameters.
		String pk = HashUtil.hash("11android" + mid + "YOUR_MEMBER_KEY" + level + appKey
				+ this.properties.getProperty("PERSONAL_KEY3"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("pkey", pk);
		map.put("memberlevel", "android");
		map.put("memberkey", "YOUR_MEMBER_KEY");
		map.put("level", level);
		map.put("appKey", appKey);
		map.put("platformSource", "1");
		map.put("flag", "1");
		map.put("mid", mid);
		map.put("mobileFlag", "1");
		url = UrlUtil.buildUrl(this.properties.getProperty("courseapi")
				+ this.properties.getProperty("USER_REGISTER"), map);
	}

	public class JavaScriptInterface {
		public JavaScriptInterface() {
		}

		@JavascriptInterface
		public void registerFinished(String result) {
			// 返回内容含密码，不写入日志
			com.obdera.frame.log.Logger.debug("request", "registerFinished");
			CipherUtil.decrypt(result);
			// A null or empty result shows a toast; a code other than "0", or unparsable JSON,
			// does nothing further and leaves the user on the page.
			if (!"".equals(result) && result != null) {
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					if (obj.optString("code").equals("0")) {
						com.d.a.c_2.a(RegisterWebActivity.this,
								"Complete_registration");
						userName = obj.optString("userName");
						// The pwd and mobile values arrive encrypted and are decrypted here, while
						// userName and ssouid are used exactly as received.
						password = CipherUtil.decrypt(obj.optString("pwd"));
						mobile = CipherUtil.decrypt(obj.optString("mobile"));
						ssoUid = obj.optString("ssouid");
						autoLogin();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.show(activity, "自动登录失败，没有返回值类型！");
			}
		}
	}

	private void autoLogin() {
		showProgress("正在登录...");
		// Any exception from account or login recording is swallowed, so the automatic login still
		// proceeds.
		try {
			com.obdera.account.AccountRecorder.record(ssoUid, mobile, userName);
			new LoginAnalysis(this).record(ssoUid, userName);
		} catch (Exception e) {
		}
		// The callback is set before login starts so that the result is delivered to
		// loginCallback.
		loginService.setLoginCallback(loginCallback);
		loginService.login(activity, userName, password, null);
	}

	private ResultCallback<String> timeCallback = new ResultCallback<String>() {
		// Stores the server time under the current session uid in AppPreference and logs it back
		// for checking; a null response is only logged as an error.
		public void onSuccess(String response) {
			if (response != null) {
				responseTime = response;
				com.obdera.frame.log.Logger.info(tag, "response_time:"
						+ responseTime);
				AppPreference.getInstance().setResponseTime(
						UserSession.getUid(), responseTime);
				com.obdera.frame.log.Logger.info(tag,
						"response_time sp:"
								+ AppPreference.getInstance().getResponseTime(
										UserSession.getUid()));
			} else {
				com.obdera.frame.log.Logger.error(tag, "获取服务器时间失败");
			}
		}

		@Override
		public void onFailure() {
			com.obdera.frame.log.Logger.error(tag, "获取服务器时间失败");
		}

	};

	private ResultCallback<ContentValues> loginCallback = new ResultCallback<ContentValues>() {
		// The progress dialog is dismissed first on both paths, before any toast or navigation.
		public void onSuccess(ContentValues values) {
			dismissProgress();
			handleLoginResult(values);
		}

		@Override
		public void onFailure() {
			dismissProgress();
			ToastUtil.show(activity, "自动登录失败");
			handler.sendEmptyMessage(0);
		}
	};

	private void handleLoginResult(ContentValues values) {
		if (values != null) {
			String code = (String) values.get("code");
			// Code "0" completes the login; "-4", "-1", "-5", "-12" and "-18" each show their own
			// string resource, and any other code, or null values, shows a generic failure.
			if ("0".equals(code)) {
				loginService.saveLoginInfo(values, userName);
				loginService.initUserData(activity);
				loginService.requestServerTime(timeCallback);
				// The account is saved with the uid from the login result and the password
				// decrypted in registerFinished.
				loginService.saveAccount((String) values.get("uid"), password,
						userName);
				LoginState.update(activity);
				sendBroadcast(new Intent("com.obdera.chinaacc.phone.Login"));
				startJpushService();
				PostLoginHelper.run(activity, null);
				// 分析工具开始
				ModelApplication baseApp = (ModelApplication) this
						.getApplication();
				AnalysisTracker analysis = baseApp.getAnalysis();
				// 30 * 4 * 1000 gives an interval of 120000 ms, or two minutes.
				analysis.setInterval(30 * 4 * 1000L);
				analysis.setUid(AppPreference.getInstance()
						.getUid());
				analysis.start();
				sendBroadcast(new Intent("personalActivity"));
				// 地址反馈服务
				if (com.obdera.frame.util.NetUtil.isConnected(getApplicationContext())) {
					startService(new Intent(getApplicationContext(),
							UpdateUserLocationService.class));
				}
				AfterLoginTask.start(this);
				handler.sendEmptyMessage(0);
			} else if ("-4".equals(code)) {
				ToastUtil.show(activity, R.string.login_error_pass);
				handler.sendEmptyMessage(0);
			} else if ("-1".equals(code)) {
				ToastUtil.show(activity, R.string.login_error);
				handler.sendEmptyMessage(0);
			} else if ("-5".equals(code)) {
				ToastUtil.show(activity, R.string.login_error_username);
				handler.sendEmptyMessage(0);
			} else if ("-12".equals(code)) {
				ToastUtil.show(activity, R.string.login_more_device);
				handler.sendEmptyMessage(0);
			} else if ("-18".equalsIgnoreCase(code)) {
				ToastUtil.show(activity, R.string.login_out_device);
				handler.sendEmptyMessage(0);
			} else {
				ToastUtil.show(activity, "登录失败");
				handler.sendEmptyMessage(0);
			}
		} else {
			ToastUtil.show(activity, "登录失败");
			handler.sendEmptyMessage(0);
		}

	}

	private void startJpushService() {
		// 推送服务
		if (com.obdera.frame.util.NetUtil.isConnected(getApplicationContext())) {
			startService(new Intent(getApplicationContext(), JpushService.class));
		}
	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread; only message 0 is
	 * acted on, and it leads to gotoMainTab.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				gotoMainTab();
				break;
			default:
				break;
			}
		};
	};

	private void gotoMainTab() {
		Intent tabActivity = new Intent();
		tabActivity.setClass(activity, TabMainActivity.class);
		startActivity(tabActivity);
		// Finishing keeps Back from returning to the registration page; the transition call then
		// gives the new screen the activity_left_in animation and this one no exit animation.
		finish();
		overridePendingTransition(R.anim.activity_left_in, 0);

	}

	public void showProgress(String msg) {
		// A dialog is created only for a live activity, and each call replaces the reference held
		// in progressDialog.
		if (activity != null && !activity.isFinishing()) {
			progressDialog = LoadingDialog.create(activity);
			progressDialog.setLoadingText(msg);
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		// The reference is cleared after cancel, so a second dismiss call does nothing.
		if (activity != null && progressDialog != null && !activity.isFinishing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

}
