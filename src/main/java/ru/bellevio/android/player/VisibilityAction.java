/*
 * Player action that checks for multiple audio tracks and shows or hides audioTrackMenuItem to
 * match, on the UI thread.
 */
package ru.bellevio.android.player;

final class VisibilityAction implements ControlsAction {

    final MediaControllerView controller;

    VisibilityAction(MediaControllerView controller) {
        this.controller = controller;
    }

    @Override
    public final void apply(PlaybackControls playbackControls) {
        controller.runOnUiThread(
                new MenuVisibilityRunnable(this, playbackControls.hasMultipleAudioTracks()));
    }
}
