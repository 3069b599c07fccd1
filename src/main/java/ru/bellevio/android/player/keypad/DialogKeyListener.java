/*
 * Forwards key-down events from the dialog to ChannelNumberDialog.handleKey and reports whether
 * they were consumed.
 */
package ru.bellevio.android.player.keypad;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {

	final ChannelNumberDialog dialog;
	DialogKeyListener(ChannelNumberDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN is handled, so each press is counted once rather than again on release.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			return dialog.handleKey(keyCode);
		}

		return false; // The listener hasn't handled the event.
	}
}
