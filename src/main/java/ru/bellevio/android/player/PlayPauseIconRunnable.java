/*
 * Runnable that sets the image of the controller view's play/pause button from the playing flag
 * captured when the runnable was created. Since the flag is fixed at creation, a runnable that
 * runs late shows the state as it was when it was posted.
 */
package ru.bellevio.android.player;

import android.widget.ImageButton;

final class PlayPauseIconRunnable implements Runnable {
    final MediaControllerView view;

    final boolean playing;

    PlayPauseIconRunnable(MediaControllerView mediaControllerview, boolean playing) {
        view = mediaControllerview;
        this.playing = playing;
    }

    public void run()
    {
        // Does nothing until both rootView and playPauseButton exist.
        if (view.rootView != null) {
            if (view.playPauseButton == null) {
                return;
            }

            ImageButton button = view.playPauseButton;
            int id;
            // Shows the pause icon while playing and the play icon otherwise, the action a press
            // would take.
            if (playing) {
                // The platform's built-in media drawables are used, so the icon needs no app
                // resources.
                id = android.R.drawable.ic_media_pause;
            } else {
                id = android.R.drawable.ic_media_play;
            }

            button.setImageResource(id);
            return;
        }
    }
}
