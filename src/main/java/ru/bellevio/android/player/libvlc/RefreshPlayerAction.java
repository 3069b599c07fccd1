/*
 * Player reset queued by MessageHandler for message 10. When applied, it passes the MediaPlayer to
 * VlcVideoActivity.releaseMedia. It keeps the MessageHandler that created it.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.player.MediaPlayerAction;

final class RefreshPlayerAction
implements MediaPlayerAction
{
    final MessageHandler handler;

    RefreshPlayerAction(MessageHandler messageHandler)
    {
        this.handler = messageHandler;
    }

    @Override
    public final void apply(MediaPlayer mediaPlayer)
    {
        VlcVideoActivity.releaseMedia(mediaPlayer);
    }
}
