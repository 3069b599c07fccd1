/*
 * Moves the player to an absolute position, which libvlc's setTime takes in milliseconds. It then
 * asks the controller view to schedule a progress update.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.player.MediaPlayerAction;

final class SeekAction implements MediaPlayerAction {
    final VlcPlayerControl control;
    final int position;

    SeekAction(VlcPlayerControl playerControl, int position) {
        this.control = playerControl;
        this.position = position;
    }

    @Override
    public final void apply(MediaPlayer mediaPlayer) {
        mediaPlayer.setTime(this.position);
        control.activity.mediaController.getMediaControllerView().scheduleProgressUpdate();
    }
}
