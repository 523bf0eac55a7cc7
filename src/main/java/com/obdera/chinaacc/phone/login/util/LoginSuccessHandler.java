/*
 * Sends one broadcast with a fixed action, so any receiver registered for that action learns of
 * the login.
 */
package com.obdera.chinaacc.phone.login.util;

import android.content.Context;
import android.content.Intent;

/**
 * 登录成功后通知各界面
 */
public class LoginSuccessHandler {

	public static void handle(Context context) {
		context.sendBroadcast(new Intent("com.obdera.chinaacc.phone.Login"));
	}
}
