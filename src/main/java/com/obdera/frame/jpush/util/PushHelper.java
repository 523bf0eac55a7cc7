/*
 * Saves push settings into app preferences: an alias, a tag set, and a start and end hour.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.frame.log.Logger;

import java.util.Set;

/**
 * 推送的别名、标签和推送时段
 */
public class PushHelper {

	private static final PushHelper instance = new PushHelper();

	public static PushHelper getInstance() {
		return instance;
	}

	/**
	 * 标签以'#'连接保存，下次启动时由ModelApplication.loadTags读取
	 */
	public void setAliasAndTags(Context context, String alias, Set<String> tags) {
		Logger.info("PushHelper", "alias=" + alias + " tags=" + tags);
		AppPreference.getInstance().setString("push_alias", alias);
		// Tags are joined in the set's iteration order, e.g. {"a","b"} may be stored as "a#b"; an
		// empty set stores an empty string.
		AppPreference.getInstance().setString("tag_string", TextUtils.join("#", tags));
	}

	public void setPushTime(Context context, int startHour, int endHour) {
		// Hours are stored as decimal strings exactly as given, e.g. 8 becomes "8".
		AppPreference.getInstance().setString("push_start_hour", String.valueOf(startHour));
		AppPreference.getInstance().setString("push_end_hour", String.valueOf(endHour));
	}
}
