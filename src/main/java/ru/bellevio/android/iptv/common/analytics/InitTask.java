/*
 * Queued work item that calls init on whichever listener the tracker holds when the task runs.
 */
package ru.bellevio.android.iptv.common.analytics;

final class InitTask implements Runnable {
    private final AnalyticsTracker tracker;

    InitTask(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        tracker.listener.init(tracker.context);
    }
}
