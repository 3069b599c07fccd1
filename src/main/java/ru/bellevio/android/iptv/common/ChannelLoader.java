/*
 * Loads one channel row by id from the channels content provider on a background thread and
 * returns it as an m3u Channel. loadInBackground runs the query. deliverResult caches the result
 * in channel, and onStartLoading hands that cache back instead of querying again.
 */
package ru.bellevio.android.iptv.common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import ru.bellevio.android.iptv.common.provider.ChannelsContract;
import ru.bellevio.playlist.Channel;

final class ChannelLoader extends AsyncTaskLoader {
    /**
     * Appended to the contract URI, so the query targets exactly one row; it stays fixed for the
     * loader's lifetime.
     */
    private final long channelId;

    /**
     * Last delivered channel. After a failed load it stays null, so the next start queries again
     * rather than delivering the cached value.
     */
    private Channel channel;

    public ChannelLoader(Context context,
                         long channelId) {
        super(context);

        this.channelId = channelId;
    }

    private Channel loadChannel() {
        Uri uri = ContentUris.withAppendedId(ChannelsContract.getUri(), channelId);

        Cursor cursor = getContext().getContentResolver().query(uri,
                new String[]{"name", "tvg_id", "tvg_name", "tvg_shift"},
                null,
                null, null);
        // A null cursor, an empty result or a missing column all end at the warning below, and the
        // method returns null; getColumnIndexOrThrow throws for a missing column, and that
        // exception is caught and logged.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    String tvgId = cursor.getString(cursor.getColumnIndexOrThrow("tvg_id"));
                    String tvgName = cursor.getString(cursor.getColumnIndexOrThrow("tvg_name"));
                    int tvgShift = cursor.getInt(cursor.getColumnIndexOrThrow("tvg_shift"));
                    // Only the name and the three tvg values come from the row; the other
                    // constructor arguments are the fixed values shown.
                    return new ru.bellevio.playlist.m3u.Channel(0, name, null, null,
                            tvgId, tvgName, tvgShift, false);
                }
            } catch (Exception e) {
                Log.w(ScheduleFragment.TAG, e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        Log.w(ScheduleFragment.TAG, "Can't get channel by id " + channelId);
        return null;
    }

    private void setChannel(Channel channel) {
        this.channel = channel;
        // Must call super.deliverResult; calling the overridden deliverResult here would call
        // setChannel again and recurse without end.
        super.deliverResult(channel);
    }

    @Override
    public final void deliverResult(Object channel) {
        setChannel((Channel)channel);
    }

    @Override
    public final Object loadInBackground() {
        return loadChannel();
    }

    @Override
    protected final void onStartLoading() {
        if (channel != null)
            setChannel(channel);
        else
            forceLoad();
    }
}
