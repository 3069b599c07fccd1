/*
 * A MediaPlayerAction that swaps the player's media in three steps: releaseMedia on the player,
 * setMedia with the held Media, and then a notice to the activity's player control.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.player.MediaPlayerAction;

/**
 * Like SetMediaAction, but stops the player before replacing its media.
 */
final class ReplaceMediaAction implements MediaPlayerAction {

    final VlcVideoActivity activity;
    final Media media;

    ReplaceMediaAction(VlcVideoActivity vlcVideoActivity, Media media) {
        this.activity = vlcVideoActivity;
        this.media = media;
    }

    @Override
    public final void apply(MediaPlayer mediaPlayer) {
        // Playback is stopped before the new media is set.
        VlcVideoActivity.releaseMedia(mediaPlayer);
        mediaPlayer.setMedia(this.media);
        // The player holds its own reference now.
        this.media.release();
        // This runs last, so the player control is told only once the new media is already set on
        // the player.
        this.activity.playerControl.onMediaChanged();
    }
}
