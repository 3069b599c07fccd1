/*
 * Runnable that resets the controller view to a state with no known duration: seek progress goes
 * to zero, the progress bar is hidden, the duration label shows a placeholder, and the subtitle,
 * buffer and action bar texts are cleared.
 */
package ru.bellevio.android.player;

import android.view.View;

import ru.bellevio.android.resources.StringRes;

final class ShowPlaybackRunnable implements Runnable {

    final MediaControllerView view;

    ShowPlaybackRunnable(MediaControllerView view) {
        this.view = view;
    }

    public void run() {
        if (view.seekBar != null) {
            view.seekBar.setProgress(0);
        }
        if (view.progressBar != null) {
            view.progressBar.setVisibility(View.INVISIBLE);
        }

        view.durationText.setText(StringRes.duration_placeholder);

        // When lastInteractionTime is set, the label shows the milliseconds elapsed since then,
        // cast to int; otherwise it shows zero.
        if (view.lastInteractionTime > 0L) {
            int elapsed = (int) (System.currentTimeMillis() - view.lastInteractionTime);
            view.currentTimeText.setText(MediaControllerView.formatTime(view, elapsed));
        } else {
            view.currentTimeText.setText(MediaControllerView.formatTime(view, 0));
        }

        view.subtitleText.setText(null);
        view.bufferText.setText(null);
        view.actionBar.setSubtitle(null);
    }
}
