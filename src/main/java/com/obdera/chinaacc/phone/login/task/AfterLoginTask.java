/*
 * After a login, drops the request-cache entry stored under "login.html" plus the current user id,
 * then logs that id.
 */
package com.obdera.chinaacc.phone.login.task;

import android.content.Context;

import com.obdera.chinaacc.phone.app.session.UserSession;
import com.obdera.frame.common.RequestCache;
import com.obdera.frame.log.Logger;

/**
 * 登录后清除旧的登录缓存
 */
public class AfterLoginTask {

	public static void start(Context context) {
		String uid = UserSession.getUid();
		RequestCache.remove("login.html" + uid);
		Logger.info("AfterLoginTask", "登录后任务完成: " + uid);
	}
}
