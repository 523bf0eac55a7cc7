/*
 * Runs OnlineTaskRunner.runTasks when a broadcast arrives and a connected active network exists,
 * dropping any broadcast within one second of the last handled one.
 */
package com.obdera.chinaacc.phone.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.util.NetUtil;

/**
 * 网络状况change监听 - 联网时执行任务
 */
public class NetWorkReceiver extends BroadcastReceiver {
	/**
	 * Static, so the throttle spans receiver instances.
	 */
	private static long lastReceiveTime = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 过滤无效的网络通知。通知频发处理。
		if (System.currentTimeMillis() - lastReceiveTime < 1000) {
			return;
		}
		lastReceiveTime = System.currentTimeMillis();

		if (context != null && NetUtil.getActiveNetwork(context) != null
				&& NetUtil.isConnected(context)) {
			OnlineTaskRunner.runTasks();
		}

	}
}
