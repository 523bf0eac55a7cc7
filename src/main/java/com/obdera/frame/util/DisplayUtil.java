/*
 * Gives the current display size as width*height in pixels, e.g. 720 and 1280 give "720*1280".
 */
package com.obdera.frame.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}
}
