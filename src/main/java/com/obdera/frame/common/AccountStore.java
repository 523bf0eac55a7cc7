/*
 * Keeps one user id in the private "account" preferences; getUid returns an empty string until
 * saveUid is called, and apply writes in the background.
 */
package com.obdera.frame.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 本机保存的账号
 */
public class AccountStore {

	private static SharedPreferences preferences() {
		return BaseApplication.getInstance().getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	public static String getUid() {
		return preferences().getString("uid", "");
	}

	public static void saveUid(String uid) {
		preferences().edit().putString("uid", uid).apply();
	}
}
