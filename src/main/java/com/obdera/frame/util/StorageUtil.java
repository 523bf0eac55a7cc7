package com.obdera.frame.util;

import android.os.Environment;

public class StorageUtil {

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
