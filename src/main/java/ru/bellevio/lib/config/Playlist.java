/*
 * An immutable record of one playlist entry. Config compares its access time to find the earliest
 * and latest use across all playlists.
 */
package ru.bellevio.lib.config;

/**
 * A recent playlist: its name, URL or path, and last access time in milliseconds.
 */
public final class Playlist {
    private final String name;
    private final String url;
    private final long accessTime;

    Playlist(String name, String url, long accessTime) {
        this.name = name;
        this.url = url;
        this.accessTime = accessTime;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public long getAccessTime() {
        return accessTime;
    }
}
