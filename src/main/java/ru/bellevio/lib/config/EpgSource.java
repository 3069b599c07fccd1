/*
 * An immutable pair of a URL and an enabled flag, created by ConfigParser and read through
 * getters.
 */
package ru.bellevio.lib.config;

/**
 * An EPG source URL that the user added, and whether it is enabled.
 */
public final class EpgSource {
    private final String url;
    private final boolean active;

    EpgSource(String url, boolean active) {
        this.url = url;
        this.active = active;
    }

    public String getUrl() {
        return url;
    }

    public boolean isActive() {
        return active;
    }
}
