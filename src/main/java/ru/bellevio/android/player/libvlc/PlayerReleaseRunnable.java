/*
 * Passes the player to the activity's static releaseMedia, then releases the player itself, then
 * calls clearReleaseThread, so that call comes only after release returns.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.MediaPlayer;

final class PlayerReleaseRunnable implements Runnable {

    final VlcVideoActivity activity;
    final MediaPlayer player;

    PlayerReleaseRunnable(VlcVideoActivity vlcVideoActivity, MediaPlayer mediaPlayer) {
        this.activity = vlcVideoActivity;
        this.player = mediaPlayer;
    }

    @Override
    public final void run() {
        VlcVideoActivity.releaseMedia(this.player);
        this.player.release();
        VlcVideoActivity.clearReleaseThread();
    }
}
