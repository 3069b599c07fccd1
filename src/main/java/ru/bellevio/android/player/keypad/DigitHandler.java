/*
 * Runs ChannelNumberDialog's inactivity timeout on the dialog's thread, submitting or dismissing
 * it.
 */
package ru.bellevio.android.player.keypad;

import android.os.Handler;
import android.os.Message;

final class DigitHandler extends Handler {
		
	static final int WHAT_DIGIT = 1;
	final ChannelNumberDialog dialog;
	
	DigitHandler(ChannelNumberDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_DIGIT:
			// Submits only a normal timeout with digits entered; a rejection timeout (arg1 = 1) or
			// empty input closes the dialog.
			if (msg.arg1 == 0 && dialog.numberView.getText().length() > 0) {
				dialog.submitNumber();
			}
			else {
				dialog.dismiss();
			}

			break;
		}
	}
}
