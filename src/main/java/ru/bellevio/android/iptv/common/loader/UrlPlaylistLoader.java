/*
 * Background loader for a remote playlist. It either returns the stored playlist id without
 * touching the network, or downloads, parses and saves the channels and records the time. Every
 * failure becomes a result through handleError and createErrorResult.
 */
package ru.bellevio.android.iptv.common.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.BufferedInputStream;
import java.net.URL;

import ru.bellevio.playlist.Playlist;
import ru.bellevio.playlist.m3u.PlaylistFormatException;
import ru.bellevio.util.IoUtils;
import ru.bellevio.util.UrlUtils;

/**
 * Fetches the playlist from the source's URL.
 */
public class UrlPlaylistLoader extends PlaylistLoader {

    public UrlPlaylistLoader(Context context, LoaderListener listener, LoadKey source) {
        super(context, listener, source);
    }

    @Override
    public Object loadInBackground() {

        // No download if not forced, updated within the last day, and channels are already stored.
        // The stored id is returned with no refresh flagged.
        if (!isForceUpdate() && !isUpdateNeeded() && getChannelCount() > 0) {
            return new LoadResult<>(new ChannelLoadResult(getSource().getPlaylistId(), false), null);
        }

        final String playlistUrl = getSource().getUrl();
        BufferedInputStream inputStream = null;
        // Any Exception from converting the URL, opening, parsing or saving ends in handleError,
        // so loadInBackground returns a result instead of throwing one.
        try {
            URL url = UrlUtils.toUrl(playlistUrl);

            inputStream = IoUtils.openBufferedStream(url);
            @NonNull Playlist playlist = parseChannels(inputStream);
            ChannelLoadResult loadResult = saveChannels(playlist);

            // Written only after saving succeeds, so a failed load keeps the previous time.
            writeUpdateTime(System.currentTimeMillis());
            return new LoadResult<>(loadResult, null);

        } catch (PlaylistFormatException exception) {

            // handleError may return the stored channels instead of an error.
            return handleError(exception);

        } catch (Exception exception) {

            return handleError(exception);

        } finally {
            // parseChannels leaves the stream open, so it is closed here. The stream is null if
            // opening failed.
            IoUtils.closeQuietly(inputStream);
        }
    }

    @Override
    protected final @NonNull LoadResult<ChannelLoadResult, LoadException> createErrorResult(
            @NonNull Exception exception) {
        // Pairs the cause with the source URL; the channel result is null.
        return new LoadResult<>(null,
                new UrlLoadException(exception, getSource().getUrl()));
    }
}
