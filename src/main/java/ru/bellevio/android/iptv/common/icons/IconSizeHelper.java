/*
 * Returns a launcher-style icon size in pixels, chosen by API level. On API 13 to 15 it starts
 * from the system app_icon_size dimension and, on screens whose smallest width is at least 600dp,
 * scales it up by one density step. On API 11, 12 and 16 or higher it asks ActivityManager for the
 * launcher's large icon size. Below API 11 it returns app_icon_size unchanged.
 */
package ru.bellevio.android.iptv.common.icons;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public final class IconSizeHelper {
	
	public static int getIconSize(Context context) {
		int sdkVersion = Build.VERSION.SDK_INT;

		// API 13..15: scale the icon size by density on large tablets
		if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB_MR2 && sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
			Resources res = context.getResources();
			int icon_size = res.getDimensionPixelSize(
					android.R.dimen.app_icon_size);

			// Large tablet
			if (res.getConfiguration().smallestScreenWidthDp >= 600) {
				int density = res.getDisplayMetrics().densityDpi;
				// Each case multiplies by the next density up and divides by its own, with integer
				// truncation; for example, a 48px mdpi icon becomes 48*240/160 = 72.
				switch (density) {
				case DisplayMetrics.DENSITY_LOW: // 0.75
					icon_size = icon_size * DisplayMetrics.DENSITY_MEDIUM
							/ DisplayMetrics.DENSITY_LOW;
					break;
				case DisplayMetrics.DENSITY_MEDIUM: // 1.0
					icon_size = icon_size * DisplayMetrics.DENSITY_HIGH
							/ DisplayMetrics.DENSITY_MEDIUM;
					break;
				// TV density uses the xhigh/high ratio, so 64px becomes 64*320/240 = 85 after
				// truncation.
				case DisplayMetrics.DENSITY_TV: // 1.33
					icon_size = icon_size * DisplayMetrics.DENSITY_XHIGH
							/ DisplayMetrics.DENSITY_HIGH;
					break;
				case DisplayMetrics.DENSITY_HIGH: // 1.5
					icon_size = icon_size * DisplayMetrics.DENSITY_XHIGH
							/ DisplayMetrics.DENSITY_HIGH;
					break;
				case DisplayMetrics.DENSITY_XHIGH: // 2.0
					icon_size = icon_size * DisplayMetrics.DENSITY_XXHIGH
							/ DisplayMetrics.DENSITY_XHIGH;
					break;
				case DisplayMetrics.DENSITY_XXHIGH: // 3.0
					// xxhigh scales by 640/480, so 144px becomes 192.
					icon_size = icon_size * DisplayMetrics.DENSITY_XHIGH * 2
							/ DisplayMetrics.DENSITY_XXHIGH;
					break;
				default:
					// Densities not listed get 1.5 times the size, and adding 0.5 before the cast
					// rounds to the nearest pixel.
					icon_size = (int)(icon_size * 1.5f + 0.5f);
				}
			}
			return icon_size;

		// For Honeycomb+
		} else if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			return ((ActivityManager)context
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getLauncherLargeIconSize();
		} else {
			return context.getResources().getDimensionPixelSize(
					android.R.dimen.app_icon_size);
		}
	}
}
