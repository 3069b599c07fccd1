/*
 * Player action that switches to the subtitle track id stored in its SpuTrackRunnable.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.player.MediaPlayerAction;

final class SpuTrackAction implements MediaPlayerAction {
    final SpuTrackRunnable runnable;

    SpuTrackAction(SpuTrackRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void apply(MediaPlayer player) {
        // No call is made when that track is already selected.
        if (player.getSpuTrack() != runnable.spuTrack) {
            player.setSpuTrack(runnable.spuTrack);
        }
    }
}
