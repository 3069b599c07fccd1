/*
 * Click listener for the About dialog's OK button; its handler is empty, so a press just dismisses
 * the dialog as AlertDialog buttons do.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.content.DialogInterface;

final class AboutOkListener implements DialogInterface.OnClickListener {
    final AboutDialogFragment fragment;

    AboutOkListener(AboutDialogFragment aboutDialogFragment) {
        fragment = aboutDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
