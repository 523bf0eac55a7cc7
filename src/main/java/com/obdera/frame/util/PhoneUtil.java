/*
 * Static lookups of device and app details: device id, version name, SDK level, app key and model.
 */
package com.obdera.frame.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.obdera.frame.activity.BaseApplication;

public class PhoneUtil {

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string, not null, when the package lookup fails.
			return "";
		}
	}

	// 系统版本号
	public static String getLevel(Context context) {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	// 网校的应用标识
	public static String getAppKey(Context context) {
		// The application context must be a BaseApplication, and appType stays null unless a
		// subclass sets it.
		return ((BaseApplication) context.getApplicationContext()).appType;
	}

	public static String getDeviceName(Context context) {
		return Build.MODEL;
	}
}
