/*
 * Load failure for a remote playlist; it carries the URL it came from next to the wrapped cause.
 */
package ru.bellevio.android.iptv.common.loader;

/**
 * A playlist could not be downloaded or read from its URL; the cause tells why.
 */
public final class UrlLoadException extends LoadException {
    private final String url;

    UrlLoadException(Exception e, String url) {
        super(e);
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }
}
