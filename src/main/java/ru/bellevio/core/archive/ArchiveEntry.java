/*
 * An immutable name and directory flag for one archive entry. It can only be built inside this
 * package and is read through two getters.
 */
package ru.bellevio.core.archive;

/**
 * One entry of an archive: a file, or a directory.
 */
public final class ArchiveEntry {
    private final String name;
    private final boolean directory;

    ArchiveEntry(String name, boolean directory) {
        this.name = name;
        this.directory = directory;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }
}
