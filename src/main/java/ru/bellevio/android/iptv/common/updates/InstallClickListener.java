/*
 * Positive-button handler for the update dialog that passes the downloaded APK to
 * UpdateInstaller.installApk, using the activity the dialog fragment is attached to when the
 * button is clicked.
 */
package ru.bellevio.android.iptv.common.updates;

import android.content.DialogInterface;

import java.io.File;

final class InstallClickListener implements DialogInterface.OnClickListener {
	
	private final UpdateDialogFragment dialog;
	private final File file;
	
	InstallClickListener(UpdateDialogFragment dialog, File file) {
		this.dialog = dialog;
		this.file = file;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateInstaller.installApk(this.dialog.getActivity(), file);
	}
}
