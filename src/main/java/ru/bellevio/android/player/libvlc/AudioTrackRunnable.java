/*
 * PlayerEventListener posts this task to the player handler when an audio stream appears. It wraps
 * itself in an AudioTrackAction, so the stored track id is applied through the playback
 * controller.
 */
package ru.bellevio.android.player.libvlc;

final class AudioTrackRunnable implements Runnable {
    final PlayerEventListener playerEventListener;
    final VlcVideoActivity activity;
    final int audioTrack;

    AudioTrackRunnable(PlayerEventListener playerEventListener, VlcVideoActivity activity, int audioTrack) {
        this.playerEventListener = playerEventListener;
        this.activity = activity;
        this.audioTrack = audioTrack;
    }

    @Override
    public final void run() {
        activity.playbackController.withMediaPlayer(new AudioTrackAction(this));
    }
}
