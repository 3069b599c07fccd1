/*
 * Runs the controller's hideCallback whenever focus moves from one view to another. Changes where
 * either side is null are ignored, and setFocusListenerEnabled registers it.
 */
package ru.bellevio.android.player;

import android.view.View;
import android.view.ViewTreeObserver;

final class GlobalFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

    final MediaControllerView controller;

    GlobalFocusListener(final MediaControllerView mediaControllerView) {
        controller = mediaControllerView;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (oldFocus == null || newFocus == null) {
            return;
        }

        controller.hideCallback.run();
    }
}
