/*
 * Stores the notify setting string under the "notify" key in AppPreference, replacing any earlier
 * value.
 */
package com.obdera.chinaacc.phone.app.helper;

import com.obdera.chinaacc.phone.app.preference.AppPreference;

/**
 * 服务器下发的通知设置
 */
public class NotifyConfig {

	public static void save(String notify) {
		AppPreference.getInstance().setString("notify", notify);
	}
}
