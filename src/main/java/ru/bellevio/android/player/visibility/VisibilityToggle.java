/*
 * Fades a view in or out over 500 ms and tracks the requested state in pendingState while the
 * animation runs. Optional show and hide actions run when the state is applied.
 */
package ru.bellevio.android.player.visibility;

import android.view.View;

public final class VisibilityToggle {

    private static final Runnable NO_OP = new NoOpRunnable();

    final View view;
    Runnable showAction = NO_OP;
    Runnable hideAction = NO_OP;
    Boolean pendingState;

    private VisibilityToggle(View view) {
        this.view = view;
    }

    public static VisibilityToggle of(View view) {
        return new VisibilityToggle(view);
    }

    public VisibilityToggle setShowAction(Runnable action) {
        this.showAction = action;
        return this;
    }

    public VisibilityToggle setHideAction(Runnable action) {
        this.hideAction = action;
        return this;
    }

    public boolean isVisible() {
        // While an animation is running, the requested state counts as the current one, so
        // repeated calls do not restart the fade.
        return pendingState != null ? pendingState : view.isShown();
    }

    public boolean setVisible(boolean visible) {

        // If the view is already in the requested state, only the matching action is rerun, and
        // false reports that nothing was animated.
        if (isVisible() == visible) {
            ( visible ? showAction : hideAction ).run();
            return false;
        } else {

            // Cancelling fires the old listener's cancel callback, clearing pendingState before
            // the new target is set below.
            view.animate().cancel();
            view.animate().alpha(visible ? 1 : 0).setDuration(500).setListener(
                new VisibilityListener(this, visible));

            pendingState = visible;
            return true;
        }
    }

}
