/*
 * Applies the theme the user picked, using the default SharedPreferences. The picked value lives
 * under "theme" and the one in use under "active_theme". applyThemeChange copies the picked value
 * into "active_theme" and restarts the activity when the two differ. The apply methods read only
 * "active_theme" to choose a normal, a no-action-bar or a dialog style.
 */
package ru.bellevio.android.iptv.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.bellevio.android.iptv.common.StringIds;
import ru.bellevio.android.iptv.common.Themes;

public class ThemeHelper {

	private static final String tag = "ah";
	
	private static String getActiveTheme(SharedPreferences prefs, String defaultValue) {
		return prefs.getString("active_theme", defaultValue);
	}
	
	public static void applyThemeChange(Activity activity) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String defaultTheme = activity.getString(StringIds.themeDefault);
		
		String newTheme = prefs.getString("theme", defaultTheme);
		String activeTheme = getActiveTheme(prefs, defaultTheme);
		
		if (!newTheme.equals(activeTheme)) {
			// The value is saved before the restart, so the new activity instance reads it when it
			// applies its theme.
			prefs.edit().putString("active_theme", newTheme).apply();
			
			Intent intent = activity.getIntent();
			activity.finish();
			
			// The activity's own intent, with its extras, starts the same activity class again.
			intent.setClass(activity, activity.getClass());
			ActivityLauncher.startInternal(activity, intent);
		}
	}
	
	public static void applyTheme(Context context) {
		int theme = -1;
		
		String activeTheme = getSelectedTheme(context);
		
		// A value that matches neither theme string leaves theme at -1, so setTheme is skipped and
		// the current theme stays.
		if (activeTheme.equals(context.getString(StringIds.themeDefault)))
			theme = Themes.defaultTheme;
		else if (activeTheme.equals(context.getString(StringIds.themeAlternative)))
			theme = Themes.alternativeTheme;

		if (theme != -1)
			context.setTheme(theme);
	}
	
	public static void applyThemeNoActionBar(Context context) {
		int theme = -1;
		
		String activeTheme = getSelectedTheme(context);
		
		if (activeTheme.equals(context.getString(StringIds.themeDefault)))
			theme = Themes.defaultNoActionBar;
		else if(activeTheme.equals(context.getString(StringIds.themeAlternative)))
			theme = Themes.alternativeNoActionBar;

		if (theme != -1)
			context.setTheme(theme);
	}
	
	
	public static void applyThemeDialog(Context context) {
		int theme = -1;
		
		String activeTheme = getSelectedTheme(context);
		
		if (activeTheme.equals(context.getString(StringIds.themeDefault)))
			theme = Themes.defaultDialog;
		else if (activeTheme.equals(context.getString(StringIds.themeAlternative)))
			theme = Themes.alternativeDialog;

		if (theme != -1)
			context.setTheme(theme);
	}
	
	public static String getSelectedTheme(Context context) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String defaultTheme = context.getString(StringIds.themeDefault);

		return getActiveTheme(prefs, defaultTheme);
	}
}
