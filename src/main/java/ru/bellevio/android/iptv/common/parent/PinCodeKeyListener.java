/*
 * Submits the owning PinCodeDialog's pin when Enter or the D-pad centre key is pressed in the pin
 * field.
 */
package ru.bellevio.android.iptv.common.parent;

import android.view.KeyEvent;
import android.view.View;

final class PinCodeKeyListener implements View.OnKeyListener {
    private final PinCodeDialog owner;

    PinCodeKeyListener(PinCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    owner.submitPin();
                }
                // Both key-down and key-up of these keys are consumed, but only key-down submits,
                // so one press submits once.
                return true;
        }
        return false;
    }
}
