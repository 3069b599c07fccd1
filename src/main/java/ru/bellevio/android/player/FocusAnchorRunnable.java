/*
 * When run, moves input focus to the controller's focusTarget view; requestAnchorFocus posts it to
 * the UI thread.
 */
package ru.bellevio.android.player;

final class FocusAnchorRunnable implements Runnable {

    final MediaControllerView controller;

    FocusAnchorRunnable(MediaControllerView controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.focusTarget.requestFocus();
    }
}
