/*
 * Application base that publishes itself as a static instance, runs overridable setup hooks and
 * offers a shared Volley request queue. onCreate fills the instance, context and app name before
 * calling the empty domain, directory and handler hooks in that order, so subclasses can use
 * getInstance inside them. Logging and the queue exist only once a subclass calls initLog and
 * initComponents.
 */
package com.obdera.frame.activity;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.obdera.frame.log.Logger;
import com.obdera.frame.property.PropertyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 框架Application: 域名、目录、事件处理器、日志、网络请求队列
 */
public class BaseApplication extends Application {

	private static final String TAG = "BaseApplication";
	/**
	 * Set in onCreate; null before the application object has been created.
	 */
	private static BaseApplication instance;
	public static String appName;
	// 推送标签
	public static List<String> tags = new ArrayList<String>();

	public Context appContext;
	public String domain;
	public String appType;
	private RequestQueue requestQueue;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
		initDomain();
		initDirectories();
		registerHandlers();
	}

	protected void initDomain() {
	}

	protected void initDirectories() {
	}

	protected void registerHandlers() {
	}

	/**
	 * 日志文件写在SD卡rootpath目录下
	 */
	protected void initLog() {
		// The folder is created under external storage if missing; PropertyLoader must already
		// hold rootpath.
		String rootpath = PropertyLoader.getInstance().getProperties().getProperty("rootpath");
		File dir = new File(Environment.getExternalStorageDirectory(), rootpath);
		dir.mkdirs();
		Logger.setLogFile(new File(dir, "log.txt"));
		Logger.info(TAG, "日志文件: " + dir.getAbsolutePath());
	}

	protected void initComponents() {
		// Responses are cached on disk in the "volley" folder of the cache dir, and start launches
		// the dispatchers; until this runs requestQueue is null, so no request can be added.
		requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
				new BasicNetwork(new HurlStack()));
		requestQueue.start();
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		addToRequestQueue(request, TAG);
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		// The tag lets every request queued under it be cancelled together through the queue's
		// cancelAll.
		request.setTag(tag);
		requestQueue.add(request);
	}
}
