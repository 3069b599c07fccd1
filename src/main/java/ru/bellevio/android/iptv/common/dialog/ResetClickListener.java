/*
 * Neutral-button handler that sets the preference's text to the default value read when the
 * preference was constructed, for example the built user agent for UserAgentPreference.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.content.DialogInterface;

final class ResetClickListener implements DialogInterface.OnClickListener {
    final EditTextWithResetPreference preference;
    ResetClickListener(EditTextWithResetPreference editTextWithResetPreference) {
        preference = editTextWithResetPreference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        preference.setText(preference.defaultValue);
    }
}
