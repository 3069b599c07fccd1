/*
 * Forwards a dialog cancel event to the owning PinCodeDialog's cancel(), which tells the dialog's
 * listener that pin entry was dismissed.
 */
package ru.bellevio.android.iptv.common.parent;

import android.content.DialogInterface;

final class PinCodeCancelListener implements DialogInterface.OnCancelListener {
    private final PinCodeDialog owner;

    PinCodeCancelListener(PinCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.cancel();
    }
}
