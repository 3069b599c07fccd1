/*
 * Forwards a click on the negative button to PinCodeDialog.cancel(), which reports to the listener
 * that pin entry was dismissed.
 */
package ru.bellevio.android.iptv.common.parent;

import android.content.DialogInterface;

final class PinCodeNegativeListener implements DialogInterface.OnClickListener {
    private final PinCodeDialog owner;

    PinCodeNegativeListener(PinCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.cancel();
    }
}
