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
	private static final ArrayList<Listener> listeners = new ArrayList<Listener>();

	/**
	 * Told on the main thread when HttpServerService starts or stops.
	 */
	public interface Listener {
		/**
		 * The intent holds the proxied uri as its data, the start intent's extras and "port".
		 */
		void onServerStarted(Intent intent);

		void onServerStopped();
	}

	public static void addListener(Listener listener) {
		listeners.add(listener);
	}

	public static void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public static void notifyServerStopped() {
		for (Listener listener : listeners) {
			listener.onServerStopped();
		}
	}

	public static void notifyServerStarted(Intent intent) {
		for (Listener listener : listeners) {
			listener.onServerStarted(intent);
		}
	}
}
