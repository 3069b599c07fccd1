/*
 * On a preference click, opens a pin-creation dialog built with the preference's context and shown
 * directly, then reports the click as handled.
 */
package ru.bellevio.android.iptv.common.parent;

import android.preference.Preference;

final class PinCodePreferenceClickListener implements Preference.OnPreferenceClickListener {
    private final PinCodeHelper.PinCodeDialogListener listener;

    PinCodePreferenceClickListener(PinCodeHelper.PinCodeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        PinCodeDialog.newInstanceWithContext(listener, preference.getContext(), true).show();
        return true;
    }
}
