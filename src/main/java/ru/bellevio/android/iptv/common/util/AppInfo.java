/*
 * Reads the running app's label, icon and version name from the package manager. It keeps only the
 * application context, not the context passed in.
 */
package ru.bellevio.android.iptv.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public final class AppInfo
{
	private final Context context;
	private final PackageManager packageManager;

	public AppInfo(Context context)
	{
		this.context = context.getApplicationContext();
		packageManager = this.context.getPackageManager();
	}

	public final String getAppName()
	{
		return packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public final Drawable getAppIcon()
	{
		return packageManager.getApplicationIcon(context.getApplicationInfo());
	}

	public final String getVersionName()
	{
		try
		{
			return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		// Returns an empty string if the package manager does not know this package name.
		return "";
	}
}
