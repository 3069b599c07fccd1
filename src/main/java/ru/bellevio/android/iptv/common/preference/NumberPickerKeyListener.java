/*
 * Installed on the picker dialog by NumberPickerPreference. It reads and writes that preference's
 * picker field, so it relies on onCreateDialogView having created the picker.
 */
package ru.bellevio.android.iptv.common.preference;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Moves the picker value with the D-pad up and down keys.
 */
final class NumberPickerKeyListener implements DialogInterface.OnKeyListener {
    private final NumberPickerPreference preference;

    NumberPickerKeyListener(NumberPickerPreference preference) {
        this.preference = preference;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean processed = true;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up lowers the value and down raises it, so 3 becomes 2 on up and 4 on down.
                    preference.picker.setValue(preference.picker.getValue() - 1);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    preference.picker.setValue(preference.picker.getValue() + 1);
                    break;
                default:
                    // Other keys, such as Back, are left to the dialog's default handling.
                    processed = false;
            }

            return processed;
        }

        // Key-up events are never consumed, including those of the up and down keys.
        return false;
    }
}
