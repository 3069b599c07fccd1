/*
 * Handler callback that sends each message code to an activity operation: start playback for a
 * Uri, apply an accumulated seek, release the player, or switch the decoder.
 */
package ru.bellevio.android.player.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import ru.bellevio.android.iptv.common.util.CodecMode;

final class PlayerMessageHandler implements Handler.Callback {
    final VlcVideoActivity activity;

    PlayerMessageHandler(VlcVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Code 7 expects msg.obj to be a Uri.
            case 7:
                VlcVideoActivity.startPlayback(this.activity, (Uri) msg.obj);
                break;
            case 9:
                // Seeks relative to the current time by the accumulated pendingSkip, then clears
                // it.
                this.activity.playerControl.seekTo(this.activity.playerControl.getPlayerTime() + this.activity.pendingSkip);
                this.activity.pendingSkip = 0;
                break;
            case 3:
                this.activity.releasePlayer();
                break;
            case 8:
                // Code 8 carries the decoder in arg1: any nonzero value picks hardware, and zero
                // picks software.
                CodecMode codecMode = (msg.arg1 != 0)
                        ? CodecMode.HARDWARE
                        : CodecMode.SOFTWARE;
                VlcVideoActivity.changeDecoder(this.activity, codecMode);
                break;
        }
        // Returns true for every code, unknown ones included, so the Handler's own handleMessage
        // never runs.
        return true;
    }
}
