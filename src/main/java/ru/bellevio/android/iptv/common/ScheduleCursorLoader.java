package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import ru.bellevio.android.tvg.EpgCache;
import ru.bellevio.android.tvg.provider.ProgramsUri;
import ru.bellevio.playlist.Channel;

/**
 * Queries the programs of one channel, ordered by start_time. Just before the query, EpgCache maps
 * the playlist channel to an EPG channel id on the loader's background thread.
 */
final class ScheduleCursorLoader extends CursorLoader {
    private final Channel channel;

    public ScheduleCursorLoader(Context activity, Channel channel) {
        // Selection arguments are left null here because the id is known only in loadInBackground.
        super(activity, ProgramsUri.build(), null, "channel_id=?", null, "start_time");
        this.channel = channel;
    }

    @Override
    public final Cursor loadInBackground() {
        EpgCache cache = EpgCache.getInstance(getContext());
        Long channelId = cache.findChannelId(channel);
        // With no EPG match, no query runs and ScheduleLoaderCallbacks receives a null cursor.
        if (channelId == null)
            return null;

        setSelectionArgs(new String[] {channelId.toString()});
        return super.loadInBackground();
    }
}
