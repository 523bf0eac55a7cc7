/*
 * Starts the push-tag service and the location-upload service, but only while a user is logged in.
 */
package com.obdera.chinaacc.phone.app.receiver;

import android.content.Context;
import android.content.Intent;

import com.obdera.chinaacc.phone.app.service.JpushService;
import com.obdera.chinaacc.phone.app.service.UpdateUserLocationService;
import com.obdera.chinaacc.phone.app.session.UserSession;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;

/**
 * 联网后执行只能在线做的任务: 推送标签和位置上报
 */
public class OnlineTaskRunner {

	public static void runTasks() {
		// The application context is used, so no activity has to be alive to start the services.
		Context context = BaseApplication.getInstance();
		// When no user is logged in, nothing starts and nothing is logged.
		if (UserSession.isLogin()) {
			Logger.info("OnlineTaskRunner", "网络已连接，执行在线任务");
			context.startService(new Intent(context, JpushService.class));
			context.startService(new Intent(context, UpdateUserLocationService.class));
		}
	}
}
