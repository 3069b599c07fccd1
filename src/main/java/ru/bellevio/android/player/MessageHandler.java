/*
 * Handler callback that turns message codes into actions on the controller fragment, either hiding
 * the controls or refreshing progress; every message, known or not, is reported as handled.
 */
package ru.bellevio.android.player;

import android.os.Handler;
import android.os.Message;

final class MessageHandler implements Handler.Callback {

    final MediaControllerFragment fragment;

    MessageHandler(MediaControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Code 1 hides the controls unconditionally.
            case 1:
                fragment.hideControls();
                return true;
            case 2:
                // Hides only when the channel list is hidden and playback is running; query reads
                // isPlaying synchronously here.
                if (fragment.channelsFragment.isHidden()
                        && fragment.playbackController.query(new IsPlayingGetter(this)))
                {
                    fragment.hideControls();
                }

                return true;
            // Code 3 only schedules a progress update on the controller view.
            case 3:
                fragment.controllerView.scheduleProgressUpdate();
                return true;
            // Unknown codes are still consumed by returning true, so no other handler sees them.
            default:
                return true;
        }
    }
}
