/*
 * Immutable outcome of a playlist load: the playlist id plus a flag, which is false after a fresh
 * save and set by the fallback when stored channels are reused.
 */
package ru.bellevio.android.iptv.common.loader;

public final class ChannelLoadResult {
    private final long playlistId;
    private final boolean updateRequired;

    ChannelLoadResult(long playlistId, boolean updateRequired) {
        this.playlistId = playlistId;
        this.updateRequired = updateRequired;
    }

    public final long getPlaylistId() {
        return playlistId;
    }

    public final boolean isUpdateRequired() {
        return updateRequired;
    }
}
