/*
 * Consumer side of the tracker's event queue: a single named thread that takes queued tasks and
 * runs them in order.
 */
package ru.bellevio.android.iptv.common.analytics;

/**
 * Runs the tracker's queued tasks one after another, for the life of the process.
 */
final class DispatchThread extends Thread {
    private final AnalyticsTracker tracker;

    DispatchThread(AnalyticsTracker tracker) {
        super("AnalyticsDispatch");
        this.tracker = tracker;
        // A daemon thread, so a waiting dispatcher never keeps the process alive.
        setDaemon(true);
    }

    @Override
    public final void run() {
        try {
            while (true) {
                tracker.eventQueue.take().run();
            }
        } catch (InterruptedException e) {
            // Interrupting the thread ends dispatching.
        }
    }
}
