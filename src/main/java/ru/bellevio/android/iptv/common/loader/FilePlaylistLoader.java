/*
 * Loads a playlist from a local file whose path is given as the source URL. Every call reads the
 * file, parses and stores the channels, and records the update time. Failures go through
 * handleError, which builds a FileLoadException result.
 */
package ru.bellevio.android.iptv.common.loader;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

import ru.bellevio.util.IoUtils;

public class FilePlaylistLoader extends PlaylistLoader {

    public FilePlaylistLoader(Context context, LoaderListener listener, LoadKey key) {
        super(context, listener, key);
    }

    /**
     * Reads and saves the channels from the source file.
     */
    private LoadResult<ChannelLoadResult, LoadException> loadFile() {
        LoadResult<ChannelLoadResult, LoadException> result;

        BufferedInputStream istream = null;
        try {
            // Here the source's URL holds a file system path, which FileInputStream opens
            // directly.
            String fileName = getSource().getUrl();
            istream = new BufferedInputStream(new FileInputStream(fileName));
            ChannelLoadResult channels = saveChannels(parseChannels(istream));
            // Recorded only after the channels are saved, so a failed read keeps the previous
            // time.
            writeUpdateTime(System.currentTimeMillis());
            result = new LoadResult<>(channels, null);
        } catch (Exception e) {
            result = handleError(e);
        } finally {
            // Closed whatever happened; istream is still null when opening the file failed.
            IoUtils.closeQuietly(istream);
        }

        return result;
    }

    @Override
    protected final LoadResult<ChannelLoadResult, LoadException> createErrorResult(Exception e) {
        // Wraps the cause together with the source file name.
        return new LoadResult<ChannelLoadResult, LoadException>(null, new FileLoadException(e, getSource().getUrl()));
    }

    @Override
    public Object loadInBackground() {
        return loadFile();
    }
}
