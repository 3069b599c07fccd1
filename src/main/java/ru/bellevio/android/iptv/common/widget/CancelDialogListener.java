/*
 * Negative-button handler of the locale restart dialog: it only cancels the dialog, so the chosen
 * language is never applied.
 */
package ru.bellevio.android.iptv.common.widget;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final LocalePicker picker;

    CancelDialogListener(LocalePicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
