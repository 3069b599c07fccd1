/*
 * Hide action for the controls toggle: once the controls are no longer visible, it cancels pending
 * progress ticks and logs a warning instead of failing on IllegalArgumentException.
 */
package ru.bellevio.android.player;

import android.util.Log;

final class RemoveProgressRunnable implements Runnable {

    private static final String TAG = "MediaController";
    final MediaControllerView controller;

    RemoveProgressRunnable(MediaControllerView mediaControllerView) {
        controller = mediaControllerView;
    }

    @Override
    public final void run() {
        // Does nothing while the controls are shown or being shown again.
        if (controller.isControlsVisible()) {
            return;
        }

        try {
            controller.removeCallbacks(controller.progressUpdater);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "already removed");
        }
    }
}
