/*
 * Load failure for a local playlist file; it carries the file path next to the wrapped cause.
 */
package ru.bellevio.android.iptv.common.loader;

/**
 * A playlist file could not be read; the cause tells why.
 */
public final class FileLoadException extends LoadException {
    private final String path;

    FileLoadException(Exception e, String path) {
        super(e);
        this.path = path;
    }

    public final String getPath() {
        return path;
    }
}
