/*
 * ControlsAction that passes the controls and the stored pressed flag on to TouchHandler.apply.
 */
package ru.bellevio.android.player;

/**
 * Carries the press state from TouchHandler until apply runs later with the player's controls.
 */
final class PressStateAction implements ControlsAction {
    final TouchHandler touchHandler;

    final boolean pressed;

    PressStateAction(TouchHandler touchHandler, boolean pressed) {
        this.touchHandler = touchHandler;
        this.pressed = pressed;
    }

    @Override
    public final void apply(PlaybackControls playbackControls) {
        touchHandler.apply(playbackControls, pressed);
    }
}
