/*
 * Queued work item that passes one screen name to trackScreenView on whichever listener the
 * tracker holds when the task runs.
 */
package ru.bellevio.android.iptv.common.analytics;

final class ScreenTask implements Runnable {
    private final AnalyticsTracker tracker;
    private final String screenName;

    ScreenTask(AnalyticsTracker tracker, String screenName) {
        this.tracker = tracker;
        this.screenName = screenName;
    }

    @Override
    public final void run() {
        tracker.listener.trackScreenView(tracker.context, screenName);
    }
}
