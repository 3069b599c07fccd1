/*
 * Channel adapter that also feeds the EPG. Its loader returns an EpgCursor holding a Channel per
 * row. swapCursor hands those channels to an EpgScheduler, and getProgram reads the scheduled
 * entry for a position. startEpg and stopEpg start and stop that scheduler.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.bellevio.android.iptv.common.epg.ChannelEntry;
import ru.bellevio.android.iptv.common.epg.EpgScheduler;
import ru.bellevio.android.iptv.common.provider.ChannelsContract;
import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.tvg.selection.SelectionBuilder;
import ru.bellevio.playlist.Channel;

public abstract class EpgCursorAdapter<VH extends RecyclerView.ViewHolder>
        extends ChannelCursorAdapter<VH>  {

    /**
     * Runnables queued for later use; the constructor adds a DataSetChangeNotifier first.
     */
    List<Runnable> pendingActions = new ArrayList<Runnable>();
    private final EpgScheduler epgLoader;

    EpgCursorAdapter(final Context context, final boolean showNumbers) {
        super(context, showNumbers);

        addPendingAction(new DataSetChangeNotifier(this));

        epgLoader = new EpgScheduler(context, new EpgUpdateListener(this));
    }

    /**
     * Whenever the new cursor differs from the returned one, the scheduler gets the new rows'
     * channels. A null or plain cursor gives it Channel.EMPTY instead.
     */
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        Cursor cursor = super.swapCursor(newCursor);
        if (newCursor != cursor) {
            Channel[] channels = newCursor instanceof EpgCursor ? ((EpgCursor) newCursor).programs : Channel.EMPTY;
            epgLoader.setChannels(channels);
        }
        return cursor;
    }

    /**
     * Uses EpgCursorLoader in place of the fixed-projection loader, so each load also builds the
     * per-row channels.
     */
    @Override
    protected CursorLoader createCursorLoader(SelectionBuilder builder) {
        return new EpgCursorLoader(context, ChannelsContract.getUri(), builder.getSelection(),
                    builder.getSelectionArgs(),
                    AppSettings.getInstance(context).getChannelsSortMode().getColumn());
    }

    public final void addPendingAction(final Runnable runnable) {
        pendingActions.add(runnable);
    }

    public final ChannelEntry getProgram(int position) {
        return epgLoader.getEntry(position);
    }

    public final void startEpg() {
        epgLoader.start();
    }

    public final void stopEpg() {
        epgLoader.stop();
    }
}
