/*
 * Queued work item that passes one event's category, action and label to the tracker's listener.
 * The listener and context are read from the tracker when the task runs, not when it is created.
 */
package ru.bellevio.android.iptv.common.analytics;

final class EventTask implements Runnable {
    private final AnalyticsTracker tracker;
    private final String category;
    private final String action;
    private final String label;

    EventTask(AnalyticsTracker tracker, String category, String action, String label) {
        this.tracker = tracker;
        this.category = category;
        this.action = action;
        this.label = label;
    }

    @Override
    public final void run() {
        tracker.listener.trackEvent(tracker.context, category, action, label);
    }
}
