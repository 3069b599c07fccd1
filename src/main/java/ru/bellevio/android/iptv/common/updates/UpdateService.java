/*
 * Background worker that runs one update check for each intent that starts it. It records the
 * check time and fetches the config, and it stops unless updates are enabled and the config's
 * version code is higher than the installed one. It then either reuses an APK already downloaded
 * for that version or downloads a new one into the app's external files directory. After checking
 * that the APK carries the app's own signatures, it posts an InstallRunnable to the main thread.
 * Any exception ends the run with a log entry.
 */
package ru.bellevio.android.iptv.common.updates;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import ru.bellevio.util.IoUtils;

public class UpdateService extends IntentService {

	private static final String tag = UpdateService.class.getSimpleName();
	/**
	 * The system builds the service object on the main thread, so this handler runs posted
	 * runnables there and not on the IntentService worker thread.
	 */
	private final Handler handler = new Handler();

	public UpdateService() {
		super(UpdateService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		File file = null;
		try {
			UpdatePrefs prefs = UpdatePrefs.getInstance(this);
			int newVersion;
			URL apkUrl;
			// The time is written before the fetch, so a failed fetch still delays the next check
			// by the full interval.
			prefs.setLastCheckTime(System.currentTimeMillis());
			UpdateInfo config = prefs.fetchConfig();
			if (!config.isEnabled())
				return;

			// Example: installed 42 and config 43 goes on; config 42, or a missing version_code
			// read as 0, stops here.
			if (getPackageManager().getPackageInfo(getPackageName(),0).versionCode >= (newVersion = config.getVersionCode()))
				return;

			file = getUpdateFile();
			if (null == file)
				return;

			// We have file for update
			apkUrl = config.getApkUrl();
			prefs = UpdatePrefs.getInstance(this);
			if (file.exists()) {
				// Version already downloaded? Install it.
				if (prefs.getLastDownloadedVersion() == newVersion && hasOwnSignature(file)) {
					handler.post(new InstallRunnable(this, file));
					return;
				} else
					file.delete();
			}

			BufferedInputStream is = null;
			FileOutputStream os = null;
			try {
				is = IoUtils.openBufferedStream(apkUrl);
				os = new FileOutputStream(file);
				IoUtils.copy(is, os);
				// The version is recorded only after the copy has finished, so an interrupted
				// download is not recorded as this version.
				prefs.setLastDownloadedVersion(newVersion);

			} finally {
				IoUtils.closeQuietly(is);
				IoUtils.closeQuietly(os);
			}

			if (!hasOwnSignature(file)) {
				Log.w(tag, "Update package signature mismatch");
				file.delete();
				return;
			}

			handler.post(new InstallRunnable(this, file));

		} catch (Exception e) {
			Log.w(tag, "Update failed", e);
		}
	}

	private boolean hasOwnSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName))
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Get file where updates is to be stored or null if external storage is unavailable.
	 */
	private File getUpdateFile() {
		final File parent = getExternalFilesDir(null);
		if (parent == null)
			return null;

		File dir = new File(parent, "update");
		if (!dir.exists())
			//noinspection ResultOfMethodCallIgnored
			dir.mkdirs();

		return new File(dir, "update.apk");
	}

}
