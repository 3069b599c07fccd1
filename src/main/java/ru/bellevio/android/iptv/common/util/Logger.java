/*
 * Thin wrappers over android.util.Log at debug and warn level. Each prefixes the message with the
 * current thread's name and returns Log's result.
 */
package ru.bellevio.android.iptv.common.util;

import android.util.Log;

public final class Logger {

	public static int debug(String tag, String msg) {
		return Log.d(tag, formatMessage(msg));
	}
	
	public static int debug(String tag, String msg, Throwable tr) {
		return Log.d(tag, formatMessage(msg), tr);
	}
	
	private static String formatMessage(String msg) {
		// For a thread named "main" and the message "ready", this gives "[main] ready".
		return "[" + Thread.currentThread().getName() + "] " + msg;
	}
	
	public static int warn(String tag, String msg) {
        return Log.w(tag, formatMessage(msg));
    }

    public static int warn(String tag, String msg, Throwable tr) {
        return Log.w(tag, formatMessage(msg), tr);
    }
}
