/*
 * Lazily creates one process-wide LibVLC from the current preferences and keeps the application
 * context so the instance can be rebuilt later.
 */
package ru.bellevio.android.player.libvlc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.videolan.libvlc.LibVLC;

public class LibVlcHolder {

    static LibVLC libVlc;

    static Context context;

    /**
     * Kept in a static field because SharedPreferences holds no strong reference to registered
     * listeners.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener listener = new PrefChangeListener();

    /**
     * Synchronized on LibVlcHolder.class, the same lock PrefChangeListener takes when it replaces
     * libVlc. Later calls return the stored instance and ignore their context, so the listener is
     * registered once.
     */
    public static synchronized LibVLC getLibVlc(Context context)
    {
        if (libVlc == null)
        {
            LibVlcHolder.context = context.getApplicationContext();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            libVlc = new LibVLC(LibVlcHolder.context, VlcOptions.buildOptions(LibVlcHolder.context));

            preferences.registerOnSharedPreferenceChangeListener(listener);
        }

        return libVlc;
    }
}
