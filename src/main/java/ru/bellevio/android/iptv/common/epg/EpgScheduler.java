/*
 * Maintains a position-indexed array of current-program entries for a channel list, refreshed on a
 * single background thread. setChannels swaps the list and triggers a look-up; start and stop own
 * the executor and the registration with ListenerRegistry, whose change notices arrive through
 * onChanged. Each run snapshots the channel array, queries EpgCache once for all non-null
 * channels, and publishes the new array only if the list was not replaced meanwhile. It then posts
 * onUpdate to the main looper. getEntry reads the latest published array without locking.
 */
package ru.bellevio.android.iptv.common.epg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ru.bellevio.android.iptv.common.util.Logger;
import ru.bellevio.android.tvg.ChangeListener;
import ru.bellevio.android.tvg.EpgCache;
import ru.bellevio.android.tvg.ListenerRegistry;
import ru.bellevio.playlist.Channel;
import ru.bellevio.schedule.ProgramSlot;

/**
 * Keeps the current program of each channel of a list, by list position. Between start and stop
 * it looks them up in the background each minute, when the channels change and when the EPG data
 * changes, and after each look-up runs the update callback on the main thread.
 */
public final class EpgScheduler implements ChangeListener, Runnable {

    private static final String TAG = "EpgScheduler";
    /**
     * Shared empty array, so getEntry returns null for every position until a look-up publishes
     * results.
     */
    private static final ChannelEntry[] NO_ENTRIES = new ChannelEntry[0];

    private final Context context;
    private final Runnable onUpdate;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Indexed by list position; a null channel has no EPG identity. */
    private volatile Channel[] channels = Channel.EMPTY;
    /**
     * Always replaced whole and never changed in place, so a reader holding the old array sees a
     * consistent set.
     */
    private volatile ChannelEntry[] entries = NO_ENTRIES;
    /**
     * Non-null exactly between start and stop; read and written only under this object's lock.
     */
    private ScheduledExecutorService executor;

    public EpgScheduler(Context context, Runnable onUpdate) {
        // The application context is kept, so the background look-ups hold no reference to a
        // shorter-lived caller context.
        this.context = context.getApplicationContext();
        this.onUpdate = onUpdate;
    }

    /** The entries of the previous channels are dropped, their positions no longer hold. */
    public void setChannels(Channel[] channels) {
        this.channels = channels;
        // Until the new look-up publishes, every position reads as null.
        this.entries = NO_ENTRIES;
        onChanged();
    }

    /** Null when the channel at this position has no current program, or none is known yet. */
    public ChannelEntry getEntry(int position) {
        ChannelEntry[] entries = this.entries;
        // A position past the end, as in the gap after setChannels, gives null; the position must
        // not be negative.
        return position < entries.length ? entries[position] : null;
    }

    /** The registry is called outside this object's lock, since it calls onChanged inside its own. */
    public void start() {
        synchronized (this) {
            if (executor != null) {
                return;
            }
            executor = Executors.newSingleThreadScheduledExecutor();
            // The first run starts at once, then each later one starts a minute after the previous
            // run ends; runs never overlap on the single thread.
            executor.scheduleWithFixedDelay(this, 0, DateUtils.MINUTE_IN_MILLIS, TimeUnit.MILLISECONDS);
        }
        ListenerRegistry.addListener(this);
    }

    public void stop() {
        // Unregistered outside the lock, for the same reason the registration in start is.
        ListenerRegistry.removeListener(this);
        synchronized (this) {
            if (executor != null) {
                // shutdownNow interrupts a running look-up and drops the queued ones, including
                // the periodic task.
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    /** Looks the programs up again at once, when started. */
    @Override
    public synchronized void onChanged() {
        if (executor != null) {
            // Queued behind any running look-up on the single thread, so two look-ups never run at
            // once.
            executor.execute(this);
        }
    }

    @Override
    public void run() {
        // The volatile field is read once, so the whole run works on the same list even if
        // setChannels replaces it.
        Channel[] channels = this.channels;
        ChannelEntry[] result = new ChannelEntry[channels.length];
        try {
            List<Channel> known = new ArrayList<>();
            for (Channel channel : channels) {
                if (channel != null) {
                    known.add(channel);
                }
            }
            // With no non-null channels the cache is not queried and every position stays null.
            if (!known.isEmpty()) {
                Map<Channel, ProgramSlot> programs = new HashMap<>();
                for (ProgramSlot program : EpgCache.getInstance(context).getPrograms(known, System.currentTimeMillis())) {
                    // Keyed by the channel each program reports, which relies on Channel equality;
                    // if two programs share a channel, the later one wins.
                    programs.put(program.getChannel(), program);
                }
                for (int i = 0; i < channels.length; i++) {
                    // Equal channels at several positions all get entries for the same program
                    // slot.
                    ProgramSlot program = channels[i] == null ? null : programs.get(channels[i]);
                    result[i] = program == null ? null : new ChannelEntry(program);
                }
            }
        } catch (RuntimeException e) {
            // Kept running: the next look-up may succeed.
            Logger.warn(TAG, "Can't look up programs", e);
            // Returning keeps the last published entries; an uncaught exception would end the
            // fixed-delay schedule.
            return;
        }
        // Reference check: if setChannels ran during the look-up, this result belongs to the old
        // list and is dropped, and the look-up that setChannels queued publishes instead.
        if (channels == this.channels) {
            entries = result;
            mainHandler.post(onUpdate);
        }
    }
}
