package ru.bellevio.android.iptv.common.service.http;

import android.content.Intent;

import java.util.ArrayList;

/**
 * This class is not thread safe.
 *
 */
public class ServerEvents {
	
	private static final String tag = "g";
	/**
	 * Static, so all callers share one list; per the class note, use it from a single thread.
	 */
	private static final ArrayList<Object> listeners = new ArrayList<Object>();

	public static void notifyServerStopped() {
		for (Object listener : listeners) {
		}
	}

	public static void notifyServerStarted(Intent intent) {
		new StringBuilder("Server started: ").append(intent);

		for (Object listener : listeners) {
		}
	}
}
