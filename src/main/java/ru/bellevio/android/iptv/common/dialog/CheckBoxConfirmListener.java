/*
 * Click listener for the confirm button of the check-box dialog; it reads the fragment's check box
 * when clicked and may write the Wi-Fi check setting.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.content.DialogInterface;

import ru.bellevio.android.iptv.common.util.AppSettings;

/**
 * A ticked box turns the Wi-Fi check off, so the question is not asked again.
 */
final class CheckBoxConfirmListener implements DialogInterface.OnClickListener {
    final CheckBoxDialogFragment fragment;

    CheckBoxConfirmListener(CheckBoxDialogFragment checkBoxDialogFragment) {
        fragment = checkBoxDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The box is read at click time, so its state when the button is pressed is what counts;
        // an unticked box leaves the setting untouched.
        if (fragment.checkBox.isChecked()) {
            AppSettings.getInstance(fragment.getActivity()).setCheckWifiState(false);
        }
    }
}
