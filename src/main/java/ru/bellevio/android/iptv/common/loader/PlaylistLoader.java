/*
 * Base for loaders that turn a playlist source into channel rows in the content provider. create
 * picks a file-based or URL-based subclass. For subclasses it provides parseChannels to read a
 * stream, saveChannels to replace the playlist's channel rows and EPG URLs, and writeUpdateTime to
 * record the time. When loading fails, handleError reuses channels already stored for the playlist
 * and reports them as a success, falling back to createErrorResult only when there are none.
 * Channel count and update time are read lazily from the provider and cached, and results reach
 * the LoaderListener through onResult and onError.
 */
package ru.bellevio.android.iptv.common.loader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import java.io.BufferedInputStream;
import java.util.Arrays;

import ru.bellevio.android.iptv.common.icons.IconProvider;
import ru.bellevio.android.iptv.common.provider.ChannelsContract;
import ru.bellevio.android.iptv.common.provider.PlaylistsContract;
import ru.bellevio.android.iptv.common.provider.TvgSourcesContract;
import ru.bellevio.android.iptv.common.source.EpgSourceUrls;
import ru.bellevio.android.iptv.common.util.CollationKeys;
import ru.bellevio.android.tvg.selection.SelectionBuilder;
import ru.bellevio.playlist.Channel;
import ru.bellevio.playlist.Playlist;
import ru.bellevio.playlist.PlaylistParser;
import ru.bellevio.util.StringUtils;

/**
 * Loads a playlist and keeps its channels in the provider under the source's playlist id, then
 * reports to the listener.
 */
public abstract class PlaylistLoader extends ResultLoader {
    private final LoadKey source;
    private final LoaderListener listener;
    /**
     * -1 means not yet counted. getChannelCount fills it on first use, and saveChannels does not
     * update it, so it reflects the rows present at that first query.
     */
    private int channelCount = -1;
    /**
     * -1 means not yet read. readUpdateTime loads it from the playlist row and writeUpdateTime
     * overwrites it; a missing playlist row leaves it at 0.
     */
    private long updateTime = -1;
    /**
     * Set from outside through setForceUpdate; handleError uses it to flag reused channels as
     * needing an update.
     */
    private boolean forceUpdate;

    protected final LoadKey getSource() {
        return source;
    }

    private final String logTag = PlaylistLoader.class.getSimpleName();

    /**
     * A source whose url PlaylistsContract rejects as a URL is served by FilePlaylistLoader.
     * Any other url is fetched by UrlPlaylistLoader.
     */
    public static PlaylistLoader create(Context context, LoaderListener listener, LoadKey source) {
        if (PlaylistsContract.isNotValidUrl(source.getUrl()))
            return new FilePlaylistLoader(context, listener, source);

        return new UrlPlaylistLoader(context, listener, source);
    }

    public PlaylistLoader(Context context,
                          LoaderListener listener, LoadKey source) {

        super(context);
        this.listener = listener;
        this.source = source;

    }

    /**
     * Reads update_time once from the source playlist's row and caches it; with no cursor or no
     * row the cached value is 0, which isUpdateNeeded treats as stale.
     */
    private long readUpdateTime() {
        if (updateTime < 0) {
            long updateTime = 0;
            Uri uri = PlaylistsContract.getUriForId(source.getPlaylistId());

            Cursor cursor = getContext().getContentResolver().query(uri,
                    new String[]{"update_time"}, null, null, null);

            if (cursor != null && cursor.moveToFirst())
                updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
            if (cursor != null)
                cursor.close();

            this.updateTime = updateTime;
        }

        return updateTime;
    }

    /**
     * Input stream will be closed outside.
     * @param inputStream Playlist content.
     */
    protected final @NonNull Playlist parseChannels(@NonNull BufferedInputStream inputStream) {
        // The parser gets the context's IconProvider singleton along with the stream.
        return PlaylistParser.parse(inputStream, IconProvider.getInstance(getContext()));
    }

    protected abstract LoadResult<ChannelLoadResult, LoadException> createErrorResult(Exception exception);

    /**
     * Writes the parsed playlist in two steps, channel rows first and then the EPG source URLs,
     * and returns a result with updateRequired false.
     */
    protected final @NonNull ChannelLoadResult saveChannels(@NonNull Playlist playlist) {
        ContentResolver contentResolver = getContext().getContentResolver();
        Uri contentUri = ChannelsContract.getUri();

        Channel[] channels = playlist.getChannels();
        ContentValues[] contentValues = new ContentValues[channels.length];

        long playlistId = getSource().getPlaylistId();
        for (int i = 0; i < channels.length; i++) {
            Channel channel = channels[i];

            final ContentValues content = new ContentValues();

            content.put("url", channel.getUrl());
            content.put("number", channel.getId());
            content.put("name", channel.getName());
            content.put("category", channel.getGroup());
            content.put("logo", channel.getLogo());
            content.put("tvg_id", channel.getTvgId());
            content.put("tvg_name", channel.getTvgName());
            content.put("tvg_shift", channel.getShift());
            // normalized_name holds the collation sort key of the name, stored alongside the raw
            // name.
            content.put("normalized_name", CollationKeys.getSortKey(channel.getName()));
            content.put("http_user_agent", channel.getUserAgent());
            // A negative playlist id leaves playlist_id unset in the row.
            if (playlistId >= 0) {
                content.put("playlist_id", playlistId);
            }

            contentValues[i] = content;
        }

        SelectionBuilder selectionBuilder = ChannelsContract.applyPlaylistFilter(
                new SelectionBuilder(), playlistId);
        // Existing rows for the playlist are deleted before the insert, so reloading replaces the
        // channels instead of adding duplicates.
        contentResolver.delete(contentUri, selectionBuilder.getSelection(),
                selectionBuilder.getSelectionArgs());
        contentResolver.bulkInsert(contentUri, contentValues);

        // The EPG list is the playlist's own EPG URLs followed by the source's EPG URLs.
        // Arrays.equals is order-sensitive, so the same URLs in another order are still rewritten.
        String[] epgUrls = StringUtils.concat(playlist.getEpgUrls(), getSource().getEpgUrls());

        SelectionBuilder epgSelectionBuilder = new SelectionBuilder();
        // Only rows of type 1 that match this playlist's filter are read for the comparison.
        epgSelectionBuilder.addClause("type=?", "1");
        TvgSourcesContract.applyPlaylistFilter(epgSelectionBuilder,
                getSource().getPlaylistId());

        String[] oldUrls = EpgSourceUrls.queryUrls(getContext(),
                epgSelectionBuilder.getSelection(),
                epgSelectionBuilder.getSelectionArgs());
        // When the stored list already equals the new one, nothing is written.
        if (!Arrays.equals(oldUrls, epgUrls)) {
            EpgSourceUrls.replaceUrls(getContext(), epgUrls, getSource().getPlaylistId());
        }

        return new ChannelLoadResult(playlistId, false);
    }

    /**
     * Caches the value even for playlist id -1, but writes update_time to the provider only for a
     * real id.
     */
    protected final void writeUpdateTime(long value) {
        updateTime = value;
        long playlistId = getSource().getPlaylistId();
        if (playlistId != -1L) {
            Uri uri = PlaylistsContract.getUriForId(playlistId);
            ContentValues cv = new ContentValues();
            cv.put("update_time", value);

            getContext().getContentResolver().update(uri, cv, null, null);
        }
    }

    @Override
    public final void onResult(Object result) {
        listener.onLoaded((ChannelLoadResult) result);
    }

    public final void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    protected final boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * Example: playlist 5 with 120 stored channels and update_time 0 returns a successful
     * ChannelLoadResult(5, true), and the exception is not reported. With id -1 or no stored
     * channels, the subclass's createErrorResult decides. A stored time other than 0 gives false
     * unless forceUpdate is set.
     */
    protected final @Nullable LoadResult<ChannelLoadResult, LoadException>
    handleError(Exception exception) {
        long playlistId = source.getPlaylistId();
        if (playlistId != -1L && getChannelCount() > 0) {
            boolean updateNeeded = forceUpdate || readUpdateTime() == 0;
            return new LoadResult<>(new ChannelLoadResult(playlistId, updateNeeded), null);
        } else {
            return createErrorResult(exception);
        }
    }

    @Override
    public final void onError(Object exception) {
        listener.onFailed((LoadException) exception);
    }

    /**
     * Counts the playlist's channel rows once and caches the count; a null cursor counts as 0,
     * which makes handleError report failure.
     */
    protected final int getChannelCount() {
        if (channelCount < 0) {
            SelectionBuilder selectionBuilder =
                    ChannelsContract.applyPlaylistFilter(new SelectionBuilder(),
                    getSource().getPlaylistId());

            ContentResolver contentResolver = getContext().getContentResolver();
            Uri contentUri = ChannelsContract.getUri();
            Cursor cursor = contentResolver.query(contentUri, new String[]{"_id"},
                    selectionBuilder.getSelection(), selectionBuilder.getSelectionArgs(), null);
            channelCount = cursor == null ? 0 : cursor.getCount();
            if (cursor != null)
                cursor.close();
        }

        return channelCount;
    }

    /**
     * @return true if last update time was more than a day ago.
     */
    protected final boolean isUpdateNeeded() {
        // Id -1 always needs an update, and so does a stored time of 0.
        return getSource().getPlaylistId() == -1L ||
                readUpdateTime() + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis();
    }
}
