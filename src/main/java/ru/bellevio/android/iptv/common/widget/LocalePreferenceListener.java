/*
 * Change listener for LocalePicker that opens the restart dialog only when the new value differs
 * from the language LocaleHelper reports as current.
 */
package ru.bellevio.android.iptv.common.widget;

import android.content.Context;
import android.preference.Preference;

import ru.bellevio.android.iptv.common.util.LocaleHelper;

final class LocalePreferenceListener implements Preference.OnPreferenceChangeListener {
    final LocalePicker picker;
    final Context context;

    LocalePreferenceListener(LocalePicker picker, Context context) {
        this.picker = picker;
        this.context = context;
    }

    /**
     * Always returns false, so the framework neither saves the selection nor updates the list;
     * picking the current language again does nothing.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String newLangFull = newValue.toString();
        if (!newLangFull.equals(LocaleHelper.getLanguagePreference(context))) {
            LocalePicker.showRestartDialog(picker, newLangFull);
        }
        return false;
    }
}
