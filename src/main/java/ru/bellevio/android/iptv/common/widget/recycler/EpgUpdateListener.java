/*
 * Runnable that walks the adapter's pendingActions and runs each one in list order.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

/**
 * Runs the adapter's pending actions, a full refresh among them, after each EPG look-up. The
 * scheduler runs it on the main thread.
 */
final class EpgUpdateListener implements Runnable {

    final EpgCursorAdapter<?> adapter;

    EpgUpdateListener(EpgCursorAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // Actions are not removed here, so a list left unchanged runs again after the next
        // look-up.
        for (Runnable action : adapter.pendingActions) {
            action.run();
        }
    }
}
