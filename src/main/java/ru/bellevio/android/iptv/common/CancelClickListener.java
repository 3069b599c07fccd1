/*
 * Negative-button handler for UrlNameDialogFragment that does no work, because an AlertDialog
 * closes itself after any of its buttons is clicked.
 */
package ru.bellevio.android.iptv.common;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final UrlNameDialogFragment dialog;

    CancelClickListener(UrlNameDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

    }
}
