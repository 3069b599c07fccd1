/*
 * Binds a subtitle track id to a Callback. When the callback receives a listener, it sets that
 * listener to the stored track, and since the id is fixed at construction, each track needs its
 * own instance.
 */
package ru.bellevio.android.player.libvlc;

import ru.bellevio.android.iptv.common.widget.recycler.SubtitlesTrackListener;
import ru.bellevio.lib.function.Callback;

/**
 * Passes the chosen track id to a SubtitlesTrackListener; any other argument type fails the cast.
 */
final class SubtitleTrackCallback
implements Callback
{
    final SubtitleCycleAction owner;
    final int trackId;

    SubtitleTrackCallback(SubtitleCycleAction subtitleCycleAction, int id)
    {
        this.owner = subtitleCycleAction;
        this.trackId = id;
    }

    @Override
    public final void accept(Object o) {
        ((SubtitlesTrackListener)o).setSubtitlesTrack(this.trackId);
    }
}
