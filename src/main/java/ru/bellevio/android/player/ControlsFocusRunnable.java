/*
 * Runnable that first schedules a progress update on the fragment's controller view and then
 * requests focus for its anchor.
 */
package ru.bellevio.android.player;

final class ControlsFocusRunnable implements Runnable {
    final MediaControllerFragment fragment;

    ControlsFocusRunnable(MediaControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.controllerView.scheduleProgressUpdate();
        fragment.controllerView.requestAnchorFocus();
    }
}
