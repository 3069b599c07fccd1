/*
 * Show action for the controls toggle: calls showIfFocused to take anchor focus if needed and
 * restart ticks.
 */
package ru.bellevio.android.player;

final class ShowControlsRunnable implements Runnable {

    final MediaControllerView controller;

    ShowControlsRunnable(MediaControllerView view) {
        controller = view;
    }

    @Override
    public final void run() {
        controller.showIfFocused();
    }
}
