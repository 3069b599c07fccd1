package ru.bellevio.android.iptv.common.analytics;

/**
 * Runs the queued tasks one at a time, in order.
 */
final class DispatchThread extends Thread {
    private final AnalyticsTracker tracker;

    DispatchThread(AnalyticsTracker tracker) {
        super("AnalyticsDispatch");
        setDaemon(true);
        this.tracker = tracker;
    }

    @Override
    public void run() {
        try {
            while (true) {
                tracker.eventQueue.take().run();
            }
        } catch (InterruptedException e) {
            // ends the thread
        }
    }
}
