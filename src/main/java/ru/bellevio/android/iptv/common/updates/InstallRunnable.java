/*
 * Runnable that UpdateService posts to its handler, so registered UpdateListeners hear about the
 * ready APK on the handler's thread, not the worker thread.
 */
package ru.bellevio.android.iptv.common.updates;

import java.io.File;

final class InstallRunnable implements Runnable {


	private final UpdateService service;

	private final File file;

	InstallRunnable(UpdateService service, File file) {
		this.service = service;
		this.file = file;
	}

	@Override
	public void run() {
		UpdateInstaller.notifyListeners(file);
	}
}
