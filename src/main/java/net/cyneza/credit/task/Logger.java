/*
 * Thin wrappers over android.util.Log: debug and d both log at debug level, e and both error
 * overloads at error level, and log at info level.
 */
package net.cyneza.credit.task;

import android.util.Log;

public final class Logger {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
