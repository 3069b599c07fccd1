/*
 * Base Application for the app: subclasses name the main, settings and player activity classes,
 * and the locale is applied again on each configuration change.
 */
package ru.bellevio.android.iptv.common;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import ru.bellevio.android.iptv.common.util.LocaleHelper;

/**
 * Класс приложения.
 */
public abstract class IptvApplication extends Application {

    public abstract Class<?> getActivityClass();

    public abstract Class<?> getSettingsClass();

    public abstract Class<?> getPlayerClass();

    public static IptvApplication from(final Activity activity) {
        // Requires the activity's application to be an IptvApplication; any other application
        // class fails the cast.
        return (IptvApplication) activity.getApplication();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change carries the system locale, so LocaleHelper applies the app's
        // locale to the new configuration.
        LocaleHelper.applyLocale(this, newConfig);
    }
}
