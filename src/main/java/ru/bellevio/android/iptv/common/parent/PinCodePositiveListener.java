package ru.bellevio.android.iptv.common.parent;

import android.content.DialogInterface;

/**
 * Left as a no-op. The OK button's click is taken over by PinCodeConfirmListener once it is
 * attached.
 */
final class PinCodePositiveListener implements DialogInterface.OnClickListener {
    private final PinCodeDialog owner;

    PinCodePositiveListener(PinCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clicks are handled by the listener attached to the positive button in show() and onResume()
    }
}
