/*
 * Rejects every entry for which File.isHidden is true; on Android, that is any name beginning with
 * a dot.
 */
package ru.bellevio.android.iptv.common;

import java.io.File;
import java.io.FileFilter;

/**
 * Leaves hidden files and directories out of the listing.
 */
final class FileListFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return !file.isHidden();
    }
}
