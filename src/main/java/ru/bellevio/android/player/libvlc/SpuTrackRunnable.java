/*
 * PlayerEventListener posts this task to the player handler when a text stream appears. It wraps
 * itself in a SpuTrackAction, so the stored subtitle id is applied through the playback
 * controller.
 */
package ru.bellevio.android.player.libvlc;

final class SpuTrackRunnable implements Runnable {
    final PlayerEventListener playerEventListener;
    final VlcVideoActivity activity;
    final int spuTrack;

    SpuTrackRunnable(PlayerEventListener playerEventListener, VlcVideoActivity activity, int spuTrack) {
        this.playerEventListener = playerEventListener;
        this.activity = activity;
        this.spuTrack = spuTrack;
    }

    @Override
    public final void run() {
        this.activity.playbackController.withMediaPlayer(new SpuTrackAction(this));
    }
}
