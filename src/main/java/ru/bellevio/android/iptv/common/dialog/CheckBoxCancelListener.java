/*
 * Click listener for the cancel button of the check-box dialog; it keeps a reference to the
 * fragment but acts on nothing.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.content.DialogInterface;

final class CheckBoxCancelListener implements DialogInterface.OnClickListener {
    final CheckBoxDialogFragment fragment;

    CheckBoxCancelListener(CheckBoxDialogFragment checkBoxDialogFragment) {
        fragment = checkBoxDialogFragment;
    }

    /**
     * Does nothing: cancelling keeps the setting, whatever the box shows. AlertDialog dismisses
     * itself after a button click.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
