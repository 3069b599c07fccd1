package ru.bellevio.android.player;

/**
 * inflateMenu must have run first, since it sets audioTrackMenuItem.
 */
final class MenuVisibilityRunnable implements Runnable {

    final boolean visible;
    final VisibilityAction owner;

    MenuVisibilityRunnable(VisibilityAction action, boolean visible) {
        owner = action;
        this.visible = visible;
    }

    @Override
    public final void run() {
        owner.controller.audioTrackMenuItem.setVisible(visible);
    }
}
