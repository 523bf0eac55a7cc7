/*
 * Wraps the "app_preference" SharedPreferences in one shared instance. Every typed getter and
 * setter goes through getString and setString. Per-user values use a key prefix followed by the
 * uid.
 */
package com.obdera.chinaacc.phone.app.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.property.PropertyLoader;

/**
 * 应用的配置存储
 */
public class AppPreference {

	/**
	 * Rebuilt whenever BaseApplication.getInstance returns a context other than the one it was
	 * built with.
	 */
	private static AppPreference instance;
	private final Context context;
	private final SharedPreferences sp;

	private AppPreference(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("app_preference", Context.MODE_PRIVATE);
	}

	public static synchronized AppPreference getInstance() {
		Context context = BaseApplication.getInstance();
		// The context is compared by reference, so only a different application object causes a
		// rebuild.
		if (instance == null || instance.context != context) {
			instance = new AppPreference(context);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// apply() updates the in-memory values at once and writes them to disk in the background.
		sp.edit().putString(key, value).apply();
	}

	public String getUid() {
		// An empty string means no uid has been stored yet.
		return getString("uid", "");
	}

	public String getPassword() {
		return getString("password", "");
	}

	public void setPassword(String password) {
		setString("password", password);
	}

	public void setHeadImage(String uid, String url) {
		// With uid "42" the key is "head_image_42", so each user keeps a separate entry.
		setString("head_image_" + uid, url);
	}

	public void setFullName(String uid, String fullName) {
		setString("full_name_" + uid, fullName);
	}

	public void setResponseTime(String uid, String time) {
		setString("response_time_" + uid, time);
	}

	public String getResponseTime(String uid) {
		return getString("response_time_" + uid, "");
	}

	public String getToken() {
		return getString("token", "");
	}

	public String getLoginTime() {
		return getString("login_time", "");
	}

	// 是否只在8-22点推送
	public boolean isPushTimeLimited() {
		// parseBoolean returns true only for "true" in any letter case; a missing key falls back
		// to "false".
		return Boolean.parseBoolean(getString("push_time_limited", "false"));
	}

	public String getTagString() {
		return getString("tag_string", "");
	}

	public String getAnalysisKey() {
		// A stored "analysis_key" wins; the ANALYSIS_KEY property is used only when nothing was
		// stored under that key.
		return getString("analysis_key",
				PropertyLoader.getInstance().getProperties().getProperty("ANALYSIS_KEY"));
	}
}
