/*
 * Default show/hide action for VisibilityToggle that does nothing.
 */
package ru.bellevio.android.player.visibility;

final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {
        // Do nothing
    }
}
