/*
 * A MediaPlayerAction that loads the held Media into the player as it stands, then releases this
 * reference because the player now holds its own, and finally notifies the activity's player
 * control. Each instance releases its Media inside apply.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.player.MediaPlayerAction;

/**
 * Player action that swaps in new media without stopping playback first, unlike
 * ReplaceMediaAction.
 */
final class SetMediaAction implements MediaPlayerAction {

    final VlcVideoActivity activity;
    final Media media;

    SetMediaAction(VlcVideoActivity vlcVideoActivity, Media media) {
        this.activity = vlcVideoActivity;
        this.media = media;
    }

    @Override
    public final void apply(MediaPlayer mediaPlayer) {
        mediaPlayer.setMedia(this.media);
        // The player holds its own reference now.
        this.media.release();
        // The player control is told only after the new media is set on the player.
        this.activity.playerControl.onMediaChanged();
    }
}
