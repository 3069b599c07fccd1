package ru.bellevio.android.player;

/**
 * inflateMenu must have run first, since it sets infoMenuItem.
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
        owner.controller.infoMenuItem.setVisible(visible);
    }
}
