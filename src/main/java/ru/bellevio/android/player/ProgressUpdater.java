/*
 * Periodic progress tick posted on the view; each run passes the player a ProgressUpdateAction,
 * which may post it again.
 */
package ru.bellevio.android.player;

final class ProgressUpdater implements Runnable {

    final MediaControllerView controller;

    ProgressUpdater(final MediaControllerView mediaControllerView) {
        controller = mediaControllerView;
    }

    @Override
    public final void run() {
        controller.player.perform(
                new ProgressUpdateAction(this)
        );
    }
}
