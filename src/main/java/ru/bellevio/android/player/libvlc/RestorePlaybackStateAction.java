/*
 * Puts back the position and pause state that SavePlaybackStateAction recorded. The snapshot is
 * copied in the constructor, so apply still has it after the activity's own field is reset.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.player.MediaPlayerAction;

final class RestorePlaybackStateAction implements MediaPlayerAction {
    final VlcVideoActivity activity;
    // Taken when posted: restorePlaybackState clears the activity's savedState right after.
    final PlaybackState savedState;

    RestorePlaybackStateAction(VlcVideoActivity activity) {
        this.activity = activity;
        this.savedState = activity.savedState;
    }

    @Override
    public final void apply(MediaPlayer mediaPlayer) {
        // Seek only to a positive saved position and only when the media has a length.
        if (Float.compare(this.savedState.position, 0.0F) > 0 &&
                mediaPlayer.getLength() > 0L)
            mediaPlayer.setPosition(this.savedState.position);
        // The player keeps playing unless it was paused when saved.
        if (!this.savedState.playing)
            this.activity.playerControl.pause();
    }
}
