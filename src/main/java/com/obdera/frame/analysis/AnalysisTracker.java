/*
 * Reports usage time to the server on a repeating timer that runs on the main thread. start
 * records a start time and posts the report task at once; each run sends the seconds elapsed since
 * that start and reposts itself after the interval, until release removes it. report is also
 * called on its own for one-off events.
 */
package com.obdera.frame.analysis;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.property.PropertyLoader;
import com.obdera.frame.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 使用时长统计: 定时向服务器上报统计key、用户和使用秒数，release后停止
 */
public class AnalysisTracker {

	private static final String TAG = "AnalysisTracker";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String key = "";
	private String uid = "";
	/**
	 * In milliseconds; 60000 means one report per minute, and a new value applies from the next
	 * repost.
	 */
	private long interval = 60 * 1000L;
	private long startTime;

	private final Runnable reportTask = new Runnable() {
		@Override
		public void run() {
			// The count is cumulative from start, e.g. with the default interval the reports carry
			// about 0, 60 and 120 seconds.
			report(key, uid, (SystemClock.elapsedRealtime() - startTime) / 1000);
			handler.postDelayed(this, interval);
		}
	};

	public void start(String key) {
		this.key = key;
		start();
	}

	public void start() {
		// Removing first keeps a second start call from running two report loops side by side.
		handler.removeCallbacks(reportTask);
		startTime = SystemClock.elapsedRealtime();
		handler.post(reportTask);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void release() {
		handler.removeCallbacks(reportTask);
	}

	static void report(String key, String uid, long seconds) {
		Properties pro = PropertyLoader.getInstance().getProperties();
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("uid", uid);
		params.put("seconds", String.valueOf(seconds));
		String url = UrlUtil.buildUrl(pro.getProperty("courseapi") + pro.getProperty("ANALYSIS_REPORT"), params);
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.debug(TAG, "上报成功: " + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.error(TAG, "上报失败: " + error);
					}
				}), TAG);
	}
}
