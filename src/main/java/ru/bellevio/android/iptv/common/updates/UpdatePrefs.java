/*
 * Keeps the self-update state in the default SharedPreferences and in a private config file,
 * through one lazily created instance. fetchConfig downloads the server's properties into that
 * file and records its last-modified value. It then always parses the local copy into an
 * UpdateInfo, so a failed download falls back to the last saved config. The service also stores
 * here the time of its last check and the version code it last downloaded. isUpdateCheckDue
 * compares that check time with a three-day interval.
 */
package ru.bellevio.android.iptv.common.updates;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

import ru.bellevio.util.IoUtils;
import ru.bellevio.util.UrlUtils;

public class UpdatePrefs {
	private static final String tag = "f";

	private static final String CONFIG_URL = "http://updates.example/update/config.properties";
	/**
	 * The update server as host[:port]; a setting points it at another machine, e.g. for tests.
	 */
	private static final String KEY_UPDATE_SERVER = "update_server";
	private static final String CONFIG_FILE = "config";
	private static final String KEY_LAST_DOWNLOADED_VERSION = "last_downloaded_version";
	private static final String KEY_LAST_CHECK_FOR_UPDATES = "last_check_for_updates";
	private static final String KEY_CONFIG_LAST_MODIFIED = "config_last_modified";

	private final File configFile;
	private URL configUrl = null;
	private final Context context;

	private static UpdatePrefs instance;
	private final SharedPreferences preferences;

	private UpdatePrefs(final Context context) {

		this.context = context.getApplicationContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// getFileStreamPath points into the app's private files directory, so the config survives
		// restarts.
		configFile = context.getFileStreamPath(CONFIG_FILE);
	}

	public static UpdatePrefs getInstance(final Context context) {
		if (instance == null) {
			// The instance holds only the application context, so the static cache does not keep
			// an activity alive.
			instance = new UpdatePrefs(context.getApplicationContext());
		}
		return instance;
	}

	private URL getConfigUrl() {
		if (configUrl == null) {
			// The host in CONFIG_URL is replaced by the update_server setting, which defaults to
			// the same host. The result is cached in the instance, so a later change of that
			// setting takes effect only in a new process.
			try {
				configUrl = UrlUtils.toUrl(CONFIG_URL.replace("updates.example",
						preferences.getString(KEY_UPDATE_SERVER, "updates.example")));
			} catch (Exception e) {
				throw new RuntimeException("Invalid config url " + CONFIG_URL, e);
			}
		}

		return configUrl;
	}

	/**
	 * Load from config file
	 */
	private UpdateInfo loadConfig() {

		final Properties config = new Properties();
		// A missing or unreadable file leaves the Properties empty. UpdateInfo then reads enabled
		// as false and version_code as 0.
		if (configFile.exists()) {
			InputStreamReader in = null;
			try {
				in = new InputStreamReader(new FileInputStream(configFile), "UTF-8");
				config.load(in);
			} catch (Exception e) {
				Log.w(tag, "Can't read config file", e);
			} finally {
				IoUtils.closeQuietly(in);
			}
		}

		return new UpdateInfo(getConfigUrl(), context, config);
	}

	final void setLastDownloadedVersion(int version) {
		preferences.edit().putInt(KEY_LAST_DOWNLOADED_VERSION, version).apply();
	}

	public final void setLastCheckTime(long current) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(KEY_LAST_CHECK_FOR_UPDATES, current);
		editor.apply();
	}

	/**
	 * Whether more than three days have passed since the last update check
	 */
	public final boolean isUpdateCheckDue() {
		// 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. With no stored check time the default is 0, so
		// a check is due at once.
		long delta = 3 * 24 * 60 * 60 * 1000L;

		return preferences.getLong(KEY_LAST_CHECK_FOR_UPDATES, 0) + delta < System.currentTimeMillis();
	}

	final int getLastDownloadedVersion() {
		return preferences.getInt(KEY_LAST_DOWNLOADED_VERSION, 0);
	}

	/**
	 * Will try to load fresh copy from server, will return loaded from file if server connection failed
	 */
	public final UpdateInfo fetchConfig() {
		try {
			final long lastModified = preferences.getLong(KEY_CONFIG_LAST_MODIFIED, 0);
			final long newLastModified = IoUtils.downloadLastModified(configFile, getConfigUrl(), lastModified);

			// The stored value is rewritten when the returned value differs from the stored one,
			// or when it is 0.
			if (lastModified != newLastModified || newLastModified == 0)
				preferences.edit().putLong(KEY_CONFIG_LAST_MODIFIED, newLastModified).apply();

		} catch (IOException e) {
			Log.w(tag, "Can't load config from server", e);
		}

		return loadConfig();
	}
}
