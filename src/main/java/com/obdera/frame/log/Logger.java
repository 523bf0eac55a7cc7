/*
 * Static logger that writes each message to logcat and, once setLogFile has been called, appends
 * it to that file as a timestamped line.
 */
package com.obdera.frame.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志: 输出到android.util.Log，并追加到日志文件
 */
public class Logger {

	private static File logFile;

	public static void setLogFile(File file) {
		logFile = file;
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
		write("I", tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
		write("D", tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
		write("E", tag, msg);
	}

	/**
	 * Synchronized so lines from different threads do not mix; the file is opened in append mode
	 * on every call, and a write error goes only to logcat.
	 */
	private static synchronized void write(String level, String tag, String msg) {
		if (logFile == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		try {
			FileWriter writer = new FileWriter(logFile, true);
			writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
			writer.close();
		} catch (IOException e) {
			Log.e("Logger", "写日志失败: " + e);
		}
	}
}
