/*
 * Starts the intent saved for after login, from the given activity; a null intent does nothing.
 */
package com.obdera.chinaacc.phone.app.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 登录后跳转到登录前要去的界面
 */
public class PostLoginHelper {

	public static void run(Activity activity, Intent next) {
		if (next != null) {
			activity.startActivity(next);
		}
	}
}
