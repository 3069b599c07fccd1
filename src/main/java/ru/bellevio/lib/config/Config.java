/*
 * Holds the three parsed config lists, which can only be built within this package, and derives
 * the earliest and latest playlist access times from them.
 */
package ru.bellevio.lib.config;

import java.util.List;

/**
 * The sections of a config file; a section that the file does not hold is null.
 */
public final class Config {
    private final List<Playlist> playlists;
    private final List<EpgSource> epgSources;
    private final List<UdpProxy> udpProxies;

    Config(List<Playlist> playlists, List<EpgSource> epgSources, List<UdpProxy> udpProxies) {
        this.playlists = playlists;
        this.epgSources = epgSources;
        this.udpProxies = udpProxies;
    }

    public List<Playlist> getPlaylists() {
        return playlists;
    }

    public List<EpgSource> getEpgSources() {
        return epgSources;
    }

    public List<UdpProxy> getUdpProxies() {
        return udpProxies;
    }

    /**
     * The earliest playlist access time; 0 without playlists.
     */
    public long getMinAccessTime() {
        // Starting at Long.MAX_VALUE means the first access time always replaces the start value;
        // for example, times 5000 and 3000 give 3000.
        long result = Long.MAX_VALUE;
        for (Playlist playlist : playlists) {
            result = Math.min(result, playlist.getAccessTime());
        }
        // Without the isEmpty check, an empty list would return the start value Long.MAX_VALUE.
        return playlists.isEmpty() ? 0 : result;
    }

    /**
     * The latest playlist access time; 0 without playlists.
     */
    public long getMaxAccessTime() {
        long result = Long.MIN_VALUE;
        for (Playlist playlist : playlists) {
            result = Math.max(result, playlist.getAccessTime());
        }
        // Likewise, this keeps an empty list from returning Long.MIN_VALUE.
        return playlists.isEmpty() ? 0 : result;
    }
}
