package com.d.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an outside analytics SDK (not served by a registry): a(context, event) only logs
 * the event that the app reports.
 */
public class c_2 {

	public static void a(Context context, String event) {
		Log.i("Analytics", context.getPackageName() + " event " + event);
	}
}
