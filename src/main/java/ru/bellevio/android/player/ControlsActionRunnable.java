/*
 * Pairs a controller and an action so the action can run later as a Runnable.
 */
package ru.bellevio.android.player;

/**
 * Runnable posted by PlaybackController.perform; applies the wrapped action to the controller's
 * controls.
 */
final class ControlsActionRunnable implements Runnable {
    final PlaybackController controller;

    final ControlsAction action;

    ControlsActionRunnable(PlaybackController controller, ControlsAction action) {
        this.controller = controller;
        this.action = action;
    }

    @Override
    public final void run() {
        // playbackControls is read when run executes, not when the runnable is made, so the action
        // gets the controls current at that moment.
        action.apply(controller.playbackControls);
    }
}
