/*
 * Stores the current time, formatted by DateUtil, under "login_time", where
 * AppPreference.getLoginTime reads it back.
 */
package com.obdera.chinaacc.phone.app.data;

import android.content.Context;

import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.frame.util.DateUtil;

import java.util.Date;

/**
 * 记录登录时间
 */
public class LoginState {

	public static void update(Context context) {
		AppPreference.getInstance().setString("login_time", DateUtil.format(new Date()));
	}
}
