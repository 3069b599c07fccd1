/*
 * Receives the file or directory that the user taps in a DirectoryFragment list.
 */
package ru.bellevio.android.iptv.common;

import java.io.File;

public interface FileSelectListener {
    void onFileSelected(File file);
}
