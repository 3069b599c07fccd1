/*
 * When the changed key is in VlcOptions.getRestartKeys, replaces the shared LibVLC with one built
 * from freshly read options. Other keys are ignored. The swap holds the LibVlcHolder.class lock.
 */
package ru.bellevio.android.player.libvlc;

import android.content.SharedPreferences;

import org.videolan.libvlc.LibVLC;

final class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        if (VlcOptions.getRestartKeys().contains(key)) {
            synchronized (LibVlcHolder.class) {
                LibVlcHolder.libVlc = new LibVLC(LibVlcHolder.context, VlcOptions.buildOptions(LibVlcHolder.context));
            }
        }
    }
}
