/*
 * Handler callback that turns numeric message codes into activity work. It syncs the play-state
 * control, hides a message, reports a playback error, or shows an error and queues a player reset.
 * Every code, known or not, is reported as handled.
 */
package ru.bellevio.android.player.libvlc;

import android.os.Handler;
import android.os.Message;

final class MessageHandler
implements Handler.Callback
{
    final VlcVideoActivity activity;

    MessageHandler(VlcVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what)
        {
            // After syncing, control falls through to the shared return.
            case 1:
                this.activity.mediaController.getMediaControllerView().syncPlayState();
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
            case 9:
            case 11:
            // Returning true tells the Handler the message is consumed, so the Handler's own
            // handleMessage is not called.
            default:
                return true;
            case 5:
                VlcVideoActivity.hideMessage(this.activity);
                return true;
            case 6:
                VlcVideoActivity.onPlaybackError(this.activity);
                return true;

            // Drops any further queued 10s on uiHandler, shows the error, and queues a playback
            // reset on playbackController.
            case 10:
                this.activity.uiHandler.removeMessages(10);
                this.activity.showError();
                this.activity.playbackController.post(new RefreshPlayerAction(this));
        }

        return true;
    }
}
