/*
 * Pauses the player it is applied to. VlcPlayerControl.pause queues it on playbackController
 * rather than calling the player directly.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.player.MediaPlayerAction;

final class PauseAction implements MediaPlayerAction
{
    final VlcPlayerControl control;

    PauseAction(VlcPlayerControl playerControl)
    {
        this.control = playerControl;
    }

    @Override
    public final void apply(MediaPlayer mediaPlayer)
    {
        mediaPlayer.pause();
    }
}
