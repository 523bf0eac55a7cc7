/*
 * Appends "download" to a root path, e.g. "/x" becomes "/x/download"; nothing is created on disk.
 */
package com.obdera.classroom.cwarepackage.download;

import java.io.File;

/**
 * 课件下载目录
 */
public class DownloadDirUtil {

	public static String getDownloadDir(String rootPath) {
		return rootPath + File.separator + "download";
	}
}
