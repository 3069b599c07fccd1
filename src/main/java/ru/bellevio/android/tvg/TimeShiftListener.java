/*
 * Keeps EpgCache's hour shift in step with the preference. On a change to that key it rereads the
 * value, defaulting to 0, and notifies ListenerRegistry only when the value really differs, so
 * writing the same shift again triggers nothing.
 */
package ru.bellevio.android.tvg;

import android.content.SharedPreferences;

/** SharedPreferences change listener that updates the time shift and notifies data change listeners. */
final class TimeShiftListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final EpgCache owner;

    TimeShiftListener(EpgCache owner) {
        this.owner = owner;
    }

    @Override
    public final void onSharedPreferenceChanged(
            SharedPreferences prefs,
            String key) {
        if(EpgCache.TIME_SHIFT_KEY.equals(key)) {
            int newShift = prefs.getInt(EpgCache.TIME_SHIFT_KEY, 0);
            if(newShift != owner.timeShiftHours) {
                owner.timeShiftHours = newShift;
                ListenerRegistry.notifyListeners();
            }
        }
    }
}
