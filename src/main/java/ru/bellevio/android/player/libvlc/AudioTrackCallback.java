/*
 * Callback that marks a track id as the current audio track in a TrackSelectionAdapter;
 * AudioTrackSelectAction posts one through the activity after switching tracks.
 */
package ru.bellevio.android.player.libvlc;

import ru.bellevio.lib.function.Callback;
import ru.bellevio.android.iptv.common.widget.recycler.TrackSelectionAdapter;

final class AudioTrackCallback implements Callback {
    final AudioTrackSelectAction selectAction;
    final int trackId;

    AudioTrackCallback(AudioTrackSelectAction selectAction, int trackId) {
        this.selectAction = selectAction;
        this.trackId = trackId;
    }

    /**
     * Whatever object is passed in must be a TrackSelectionAdapter, or the cast throws.
     */
    @Override
    public final void accept(Object o) {
        ((TrackSelectionAdapter) o).setAudioTrack(trackId);
    }
}
