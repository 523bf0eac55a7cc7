/*
 * Reads and writes the logged-in user's fields as strings in AppPreference; the login flag is
 * stored as the text "true" or "false".
 */
package com.obdera.chinaacc.phone.app.session;

import com.obdera.chinaacc.phone.app.preference.AppPreference;

/**
 * 当前登录用户，保存在AppPreference
 */
public class UserSession {

	/**
	 * AppPreference is fetched on each call, so reads and writes follow it if it is rebuilt for a
	 * new context.
	 */
	private static AppPreference pref() {
		return AppPreference.getInstance();
	}

	public static String getUid() {
		return pref().getUid();
	}

	public static void setUid(String uid) {
		pref().setString("uid", uid);
	}

	public static String getUserName() {
		return pref().getString("username", "");
	}

	public static void setUserName(String userName) {
		pref().setString("username", userName);
	}

	public static void setMobilePhone(String uid, String mobile) {
		// Uses a per-user key, for example "mobile_42" for uid 42.
		pref().setString("mobile_" + uid, mobile);
	}

	public static void setEmail(String uid, String email) {
		pref().setString("email_" + uid, email);
	}

	public static void setLoginName(String loginName) {
		pref().setString("login_name", loginName);
	}

	public static void setSid(String sid) {
		pref().setString("sid", sid);
	}

	public static void setLogin(boolean login) {
		// Stored as text; isLogin parses it back.
		pref().setString("is_login", String.valueOf(login));
	}

	public static boolean isLogin() {
		// A missing key, or any text other than "true" in any letter case, counts as logged out.
		return Boolean.parseBoolean(pref().getString("is_login", "false"));
	}

	public static void setSchoolId(String schoolId) {
		pref().setString("school_id", schoolId);
	}
}
