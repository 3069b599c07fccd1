/*
 * Routes each click on the dialog's positive button to PinCodeDialog.submitPin, which validates
 * the entered pin.
 */
package ru.bellevio.android.iptv.common.parent;

import android.view.View;

final class PinCodeConfirmListener implements View.OnClickListener {
    private final PinCodeDialog owner;

    PinCodeConfirmListener(PinCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.submitPin();
    }
}
