/*
 * Confirm-button handler for a language change in LocalePicker. It holds the picker, a context and
 * the new language code until the user confirms.
 */
package ru.bellevio.android.iptv.common.widget;

import android.content.Context;
import android.content.DialogInterface;

final class LocaleChangeConfirmListener implements DialogInterface.OnClickListener {
    final LocalePicker picker;
    final Context context;
    final String newLang;

    LocaleChangeConfirmListener(LocalePicker picker, Context context, String newLang) {
        this.picker = picker;
        this.context = context;
        this.newLang = newLang;
    }

    /**
     * Keeps the chosen language, then restarts the app under it. The value is committed at once,
     * since the restart ends the process before a deferred write could run.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The value is written under the picker's own key, in the picker's own preferences, so
        // after the restart the picker reads it back as its value.
        picker.getSharedPreferences().edit().putString(picker.getKey(), newLang).commit();
        LocalePicker.restartApp(context);
    }
}
