/*
 * Runnable that switches off the controller view's rewind and fast-forward buttons.
 */
package ru.bellevio.android.player;

/**
 * Disables rewind and fast-forward and drops their focus; SeekToRunnable re-enables them. Either
 * button may be absent.
 */
final class DisableSeekButtonsRunnable implements Runnable {
    final MediaControllerView view;

    DisableSeekButtonsRunnable(MediaControllerView view)
    {
        this.view = view;
    }

    public void run() {
        if (view.rewindButton != null) {
            view.rewindButton.setEnabled(false);
            // The button is also made unfocusable, so D-pad navigation skips it instead of landing
            // on a dead button.
            view.rewindButton.setFocusable(false);
        }
        if (view.fastForwardButton != null) {
            view.fastForwardButton.setEnabled(false);
            view.fastForwardButton.setFocusable(false);
        }
    }
}
