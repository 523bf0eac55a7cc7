/*
 * Runs the login request and stores its results. login sends the request and reports through the
 * callback set beforehand. saveLoginInfo writes the returned fields to UserSession and
 * AppPreference, and initUserData then creates the user's download folder. saveAccount keeps the
 * credentials, and requestServerTime fetches the server time separately.
 */
package com.obdera.chinaacc.phone.login.service;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Environment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.app.session.UserSession;
import com.obdera.chinaacc.phone.faq.ui.widget.ResultCallback;
import com.obdera.classroom.cwarepackage.download.DownloadDirUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.common.AccountStore;
import com.obdera.frame.common.LoginRequest;
import com.obdera.frame.log.Logger;
import com.obdera.frame.property.PropertyLoader;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.StorageUtil;

import java.io.File;
import java.util.Properties;

/**
 * 登录及登录后保存用户信息
 */
public class LoginService {

	private static final String TAG = "LoginService";
	/**
	 * Must be set before login's response arrives, because both listeners call it without a null
	 * check.
	 */
	private ResultCallback<ContentValues> loginCallback;

	// 登录请求都由调用的界面发起，这里不保存界面
	public LoginService(Activity activity) {
	}

	public void setLoginCallback(ResultCallback<ContentValues> loginCallback) {
		this.loginCallback = loginCallback;
	}

	public void login(Activity activity, String userName, String password, String requestTag) {
		LoginRequest request = new LoginRequest(activity, userName, password,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.error(TAG, error.toString());
						loginCallback.onFailure();
					}
				}, new Response.Listener<ContentValues>() {
					@Override
					public void onResponse(ContentValues values) {
						loginCallback.onSuccess(values);
					}
				});
		// A null tag falls back to TAG, so the request still carries a tag the queue can cancel
		// by.
		BaseApplication.getInstance().addToRequestQueue(request, requestTag == null ? TAG : requestTag);
	}

	public void saveLoginInfo(ContentValues values, String userName) {
		// The uid is read first because the per-user keys for mobile, email, head image and full
		// name are built from it.
		String uid = values.getAsString("uid");
		UserSession.setUid(uid);
		UserSession.setSid(values.getAsString("sid"));
		UserSession.setUserName(userName);
		UserSession.setLoginName(userName);
		UserSession.setMobilePhone(uid, values.getAsString("mobilePhone"));
		UserSession.setEmail(uid, values.getAsString("email"));
		UserSession.setSchoolId(values.getAsString("schoolID"));
		UserSession.setLogin(true);
		AppPreference.getInstance().setHeadImage(uid, values.getAsString("imgurl"));
		AppPreference.getInstance().setFullName(uid, values.getAsString("fullName"));
		AppPreference.getInstance().setString("token", values.getAsString("token"));
	}

	/**
	 * 创建用户的下载目录
	 */
	public void initUserData(Activity activity) {
		if (StorageUtil.hasSdCard()) {
			// The root is the external storage path, a separator, then the "rootpath" property.
			String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ PropertyLoader.getInstance().getProperties().getProperty("rootpath");
			// Uses the uid written by saveLoginInfo, so call this after it, or the folder takes an
			// earlier or empty uid. Nothing is created without an SD card.
			FileUtil.createDir(DownloadDirUtil.getDownloadDir(root) + File.separator + UserSession.getUid());
		}
	}

	public void requestServerTime(final ResultCallback<String> callback) {
		Properties pro = PropertyLoader.getInstance().getProperties();
		// The URL is the courseapi property followed by SERVER_TIME; the raw response text is
		// passed to onSuccess.
		StringRequest request = new StringRequest(pro.getProperty("courseapi") + pro.getProperty("SERVER_TIME"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callback.onSuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * 保存账号和密码，供会话过期时重新登录
	 */
	public void saveAccount(String uid, String password, String userName) {
		// Stores the uid through AccountStore and the password under "password" in AppPreference,
		// where getPassword reads it back.
		AccountStore.saveUid(uid);
		AppPreference.getInstance().setPassword(password);
		UserSession.setUserName(userName);
	}
}
