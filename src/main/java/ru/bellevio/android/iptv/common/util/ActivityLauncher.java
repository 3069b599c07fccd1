package ru.bellevio.android.iptv.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;

import ru.bellevio.android.iptv.common.AnimIds;
import ru.bellevio.android.iptv.common.IptvApplication;

public final class ActivityLauncher {

	/**
	 * @param activity Activity from which activity is started.
	 * @param uri Uri to open.
	 * @param name Name that will be associated with uri. 
	 */
	public static void openUri(Activity activity, Uri uri, String name) {
		// The channels activity class, which opens playlists, comes from the application, which
		// must be an IptvApplication for this cast.
		final Intent intent = new Intent(activity, ((IptvApplication) activity.getApplication()).getActivityClass());
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		// An existing channels activity in the task is reused, and the activities above it are
		// closed.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (name != null)
			intent.putExtra("name", name);

		startInternal(activity, intent);

		// The custom transition is applied only below Honeycomb.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			activity.overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
	}

	/**
	 * @param activity Activity from which activity is started.
	 * @param urlOrPath Url or path to file to open.
	 * @param name Name that will be associated with url.
	 */
	public static void openUriOrFile(Activity activity, String urlOrPath, String name) {
		Uri uri;
		if (UrlHelper.isUrlOrFtp(urlOrPath))  
		{
			uri = Uri.parse(urlOrPath);
		} else {
			uri = Uri.fromFile(new File(urlOrPath));
			// Local files get no display name; any given name is dropped.
			name = null;
		}
		
		openUri(activity, uri, name);
	}
	
	public static void startInternal(Context context, Intent intent) {
		// Marks the start as coming from inside the app. Internal launches are meant to go through
		// here.
		intent.putExtra("ru.bellevio.android.iptv.internalLaunch", Boolean.TRUE);
		context.startActivity(intent);
	}
}
