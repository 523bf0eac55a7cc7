/*
 * Saves a registered account into the private "accounts" preferences, keyed by uid, with the value
 * userName + "#" + mobile.
 */
package com.obdera.account;

import android.content.Context;

import com.obdera.frame.activity.BaseApplication;

/**
 * 记录注册过的账号
 */
public class AccountRecorder {

	public static void record(String uid, String mobile, String userName) {
		// A second record for the same uid replaces the first, and a null part is written as the
		// text "null" (for example, "li#null").
		BaseApplication.getInstance().getSharedPreferences("accounts", Context.MODE_PRIVATE).edit()
				.putString(uid, userName + "#" + mobile).apply();
	}
}
