package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.player.MediaPlayerAction;

final class RestorePlaybackStateListener implements MediaPlayerAction {
    final VlcVideoActivity activity;

    RestorePlaybackStateListener(VlcVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void apply(MediaPlayer mediaPlayer) {
        // Seek only to a positive saved position and only when the media has a length.
        if (Float.compare(this.activity.savedState.position, 0.0F) > 0 &&
                mediaPlayer.getLength() > 0L)
            mediaPlayer.setPosition(this.activity.savedState.position);
        // The player keeps playing unless it was paused when saved.
        if (!this.activity.savedState.playing)
            this.activity.keyController.pause();
    }
}
