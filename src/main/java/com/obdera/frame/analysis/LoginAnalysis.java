/*
 * Logs a login for a user and sends one "login" report through AnalysisTracker with zero seconds.
 */
package com.obdera.frame.analysis;

import android.content.Context;

import com.obdera.frame.log.Logger;

/**
 * 登录统计: 上报一次登录事件
 */
public class LoginAnalysis {

	private final Context context;

	public LoginAnalysis(Context context) {
		this.context = context;
	}

	public void record(String uid, String userName) {
		Logger.info("LoginAnalysis", context.getPackageName() + " login " + userName);
		AnalysisTracker.report("login", uid, 0);
	}
}
