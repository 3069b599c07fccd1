/*
 * Callback told the path of an update APK ready to install.
 */
package ru.bellevio.android.iptv.common.updates;

import java.io.File;

public interface UpdateListener {
	void onFileReady(File file);
}
