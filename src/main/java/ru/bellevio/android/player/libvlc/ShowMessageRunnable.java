/*
 * Packs a message and a delay in milliseconds for later display. run hands both unchanged to the
 * activity's showMessage, so the values are fixed when the Runnable is built.
 */
package ru.bellevio.android.player.libvlc;

/**
 * Shows a message on the UI thread; it hides after delay ms, or stays when delay is 0 or less.
 */
final class ShowMessageRunnable implements Runnable {
    final VlcVideoActivity activity;
    final String message;
    final int delay;

    ShowMessageRunnable(VlcVideoActivity activity, String message, int delay) {
        this.activity = activity;
        this.message = message;
        this.delay = delay;
    }

    @Override
    public final void run() {
        activity.showMessage(message, delay);
    }
}
