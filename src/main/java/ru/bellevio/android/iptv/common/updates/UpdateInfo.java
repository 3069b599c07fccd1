package ru.bellevio.android.iptv.common.updates;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Read-only view of the update properties, keyed by package name and an optional version-name
 * suffix.
 */
final class UpdateInfo {

	private static final String tag = UpdatePrefs.class.getSimpleName();

	private final URL baseUrl;

	private final Properties properties;

	private final Context context;

	public UpdateInfo(final URL baseUrl, final Context context, final Properties properties) {
		this.baseUrl = baseUrl;
		this.properties = properties;
		this.context = context.getApplicationContext();
	}

	private int getIntProperty(final String name) {
		try {
			// Absent or non-numeric values read as 0, which does not count as newer than any
			// positive installed version.
			return Integer.parseInt(getProperty(name, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String getProperty(final String name, String def) {
		return properties.getProperty(getPrefix() + '.' + name, def);
	}

	/**
	 * The suffix is the lowercased part of versionName after the first '-'. For "2.1-Beta" the
	 * prefix is "<package>.beta", so keys look like "<package>.beta.version_code". Without a '-'
	 * the prefix is just the package name, as it is when the version cannot be read.
	 */
	private String getPrefix() {
		try {
			String packageName = context.getPackageName();
			String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;

			int i = versionName.indexOf('-');
			return (i == -1) ? packageName : packageName + '.' + versionName.substring(i + 1).toLowerCase();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(tag, "Name not found" + e);
			return context.getPackageName();
		}
	}

	public final boolean isEnabled() {
		return Boolean.parseBoolean(getProperty("enabled", "false"));
	}

	public final URL getApkUrl() throws MalformedURLException {

		// Resolved against baseUrl, so relative paths work and an empty apk_url gives the base URL
		// itself.
		return new URL(baseUrl, getProperty("apk_url", ""));
	}

	public final int getVersionCode() {
		return getIntProperty("version_code");
	}
}
