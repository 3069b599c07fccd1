/*
 * Records where playback stands so that RestorePlaybackStateAction can return to it. apply puts a
 * new PlaybackState on the activity, with position taken from the media player and playing taken
 * from the player control.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.player.MediaPlayerAction;

/**
 * Replaces savedState with a fresh snapshot of position and play state.
 */
final class SavePlaybackStateAction implements MediaPlayerAction {
    final VlcVideoActivity activity;

    SavePlaybackStateAction(VlcVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void apply(MediaPlayer mediaPlayer) {
        // This builds a new object instead of updating the old one, so a restore action that
        // already copied the old snapshot keeps its own values.
        this.activity.savedState = new PlaybackState();
        // Media without length keeps position 0, so restoring skips the seek.
        if (this.activity.playerControl.getDuration() > 0)
            this.activity.savedState.position = mediaPlayer.getPosition();
        this.activity.savedState.playing = this.activity.playerControl.isPlaying();
    }
}
