/*
 * Logs the current user out locally by clearing the login flag, the session id and the saved
 * password.
 */
package com.obdera.chinaacc.phone.personal.util;

import android.content.Context;

import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.app.session.UserSession;
import com.obdera.frame.log.Logger;

/**
 * 清除当前登录用户的会话和密码
 */
public class UserDataCleaner {

	public static void clear(Context context) {
		// Logged before the reset; the uid itself is left in place.
		Logger.info("UserDataCleaner", "清除用户数据: " + UserSession.getUid());
		UserSession.setLogin(false);
		UserSession.setSid("");
		AppPreference.getInstance().setPassword("");
	}
}
