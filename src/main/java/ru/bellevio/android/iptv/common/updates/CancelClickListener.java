/*
 * Negative-button handler for the update dialog; its onClick does nothing, so the button only
 * closes the dialog and installs nothing.
 */
package ru.bellevio.android.iptv.common.updates;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	private final UpdateDialogFragment dialog;
	
	CancelClickListener(UpdateDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
