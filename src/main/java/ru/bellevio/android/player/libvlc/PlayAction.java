/*
 * Starts playback on the player it is applied to. It is queued by VlcPlayerControl.play, which
 * onMediaChanged also calls.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.player.MediaPlayerAction;

final class PlayAction implements MediaPlayerAction
{
    final VlcPlayerControl control;

    PlayAction(VlcPlayerControl playerControl)
    {
        this.control = playerControl;
    }

    @Override
    public final void apply(MediaPlayer mediaPlayer)
    {
        mediaPlayer.play();
    }
}
