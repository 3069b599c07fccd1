/*
 * Entry point for self-updating. checkForUpdates starts UpdateService when a check is due.
 * installApk opens the system installer for a downloaded APK, but only when the APK's signer set
 * matches the running app's. A static listener list is told when a file is ready. The list is
 * state shared by all callers and guarded by the class lock; notifyListeners is reached through
 * the InstallRunnable that UpdateService posts.
 */
package ru.bellevio.android.iptv.common.updates;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public final class UpdateInstaller {

	private static final String tag = "e";
	/**
	 * Each read and each change goes through a synchronized static method.
	 */
	private static List<UpdateListener> listeners = new ArrayList<UpdateListener>();

	private UpdateInstaller() {
		// never instantiate
	}
	
	public static void checkForUpdates(Context context) {
		UpdatePrefs prefs = UpdatePrefs.getInstance(context);

		if (prefs.isUpdateCheckDue()) {
			final Intent intent = new Intent(context, UpdateService.class);
			try {
				// Starting a service while the app is in the background can throw. The check time
				// is then left as it was, so a later call tries again.
				context.startService(intent);
			} catch (IllegalStateException e) {
				// If called from background process - ignore
				Log.w(tag, "Call from background process");
			}
		}
	}

	public static void installApk(Context context, File file) {

		// The signature is checked again at install time, so a file that was replaced after
		// download is refused.
		if (!hasOwnSignature(context, file)) {
			Log.w(tag, "Update package signature mismatch");
			return;
		}

		int flag;

		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			final Uri fileUri = FileProvider.getUriForFile(context,
					context.getApplicationContext().getPackageName() + ".FileProvider", file);

			intent = new Intent("android.intent.action.INSTALL_PACKAGE");
			intent.setData(fileUri);

			flag = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK;
		} else {
			final Uri fileUri = Uri.fromFile(file);
			
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

			flag = Intent.FLAG_ACTIVITY_NEW_TASK;
		}

		// setFlags replaces all flags, so each branch sets every flag it needs; the new task lets a
		// service or the application start the installer too.
		intent.setFlags(flag);
		context.startActivity(intent);
	}

	private static boolean hasOwnSignature(Context context, File file) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Returns true only when the archive parses, names the running app's package, and has
		// exactly the installed app's set of signatures. The sets ignore order and duplicates.
		if (archive == null || archive.signatures == null || !packageName.equals(archive.packageName))
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Holds the class lock while calling listeners. They are called from a copy of the list, so a
	 * listener may remove itself inside onFileReady.
	 */
	synchronized static void notifyListeners(File file) {

		for (UpdateListener updateListener : new ArrayList<UpdateListener>(listeners))
			updateListener.onFileReady(file);
	}

	public synchronized static void addListener(UpdateListener updateListener) {
		if (!listeners.contains(updateListener))
			listeners.add(updateListener);
	}

	public synchronized static void removeListener(UpdateListener updateListener) {
		listeners.remove(updateListener);
	}
}
