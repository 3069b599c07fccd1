/*
 * Creates the ChannelLoader for the fragment's channelId. When it finishes, these callbacks store
 * the channel on the fragment and then start the schedule loader, so the schedule is requested
 * only after the channel is known.
 */
package ru.bellevio.android.iptv.common;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import ru.bellevio.playlist.Channel;

final class ChannelLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ScheduleFragment fragment;

    private ChannelLoaderCallbacks(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    ChannelLoaderCallbacks(ScheduleFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        return new ChannelLoader(fragment.getContext(), fragment.channelId);
    }

    @Override
    public final void onLoadFinished(Loader l, Object data) {
        Channel newChannel = (Channel) data;
        // Set before the schedule loader starts because ScheduleLoaderCallbacks reads
        // fragment.channel to build its loader; it can be null if the lookup failed.
        fragment.channel = newChannel;

        LoaderManager lm = fragment.getLoaderManager();
        // initLoader reuses an existing loader with id 1, and ScheduleCursorLoader keeps the
        // channel it was built with.
        lm.initLoader(1, null, fragment.scheduleLoaderCallbacks);
    }

    @Override
    public final void onLoaderReset(Loader l) {

    }
}
