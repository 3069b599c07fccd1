/*
 * Wraps one program slot for display and adds a progress value computed against the device clock.
 */
package ru.bellevio.android.iptv.common.epg;

import ru.bellevio.schedule.ProgramSlot;

/**
 * A channel's current program, as the channel lists and the player show it.
 */
public final class ChannelEntry {

    private final ProgramSlot epg;

    public ChannelEntry(ProgramSlot epg) {
        this.epg = epg;
    }

    public ProgramSlot getEpg() {
        return epg;
    }

    /**
     * How much of the program has run, from 0 at its start to 1000 at its end.
     */
    public int getProgress() {
        // Computed from the clock on every call, so the value advances between EPG look-ups
        // without a new entry.
        return epg.scaledPosition(System.currentTimeMillis(), 1000);
    }
}
