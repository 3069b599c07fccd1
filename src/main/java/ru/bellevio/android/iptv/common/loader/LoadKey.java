package ru.bellevio.android.iptv.common.loader;

import java.util.Arrays;

import ru.bellevio.util.ObjectUtils;
import ru.bellevio.util.StringUtils;

/**
 * Identifies a load. DataLoader builds a new instance when the key differs. Keys are equal when
 * playlist id, url (null-safe) and EPG urls (by content) match. The public constructor gives an
 * empty EPG url array.
 */
public final class LoadKey {

    private final long playlistId;
    private final String url;
    private final String[] epgUrls;

    public LoadKey(long playlistId, String url) {
        this(playlistId, url, StringUtils.emptyArray);
    }

    private LoadKey(long playlistId, String url, String[] epgUrls) {
        this.playlistId = playlistId;
        this.url = url;
        this.epgUrls = epgUrls;
    }

    public final long getPlaylistId() {
        return playlistId;
    }

    public final String getUrl() {
        return url;
    }

    public final String[] getEpgUrls() {
        return epgUrls;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof LoadKey)) {
            return false;
        }

        LoadKey key = (LoadKey) o;
        return key.playlistId == playlistId && ObjectUtils.equal(url, key.url) && Arrays.equals(epgUrls, key.epgUrls);
    }
}
