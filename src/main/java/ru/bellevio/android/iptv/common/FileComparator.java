/*
 * Orders a directory listing. For example, a folder "zeta" sorts before a file "Alpha.txt", and
 * "alpha.txt" sorts before "Beta.txt".
 */
package ru.bellevio.android.iptv.common;

import java.io.File;
import java.util.Comparator;

/**
 * Directories first, then by name, ignoring case.
 */
final class FileComparator implements Comparator<File> {
    @Override
    public final int compare(File first, File second) {
        if (first.isDirectory() != second.isDirectory()) {
            return first.isDirectory() ? -1 : 1;
        }
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
