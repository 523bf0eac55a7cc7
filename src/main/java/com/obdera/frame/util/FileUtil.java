/*
 * Thin wrapper over mkdirs; it also returns false when the directory already exists.
 */
package com.obdera.frame.util;

import java.io.File;

public class FileUtil {

	/**
	 * 创建目录，新建成功返回true
	 */
	public static boolean createDir(String path) {
		return new File(path).mkdirs();
	}
}
