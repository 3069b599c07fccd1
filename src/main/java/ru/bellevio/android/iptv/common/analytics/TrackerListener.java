/*
 * Declares the three calls a tracker back end receives: setup with a context, screen views by
 * name, and events by category, action and label.
 */
package ru.bellevio.android.iptv.common.analytics;

import android.content.Context;

/**
 * The sink that AnalyticsTracker's dispatch thread hands what it tracks to.
 */
public interface TrackerListener {
    void init(Context context);

    void trackScreenView(Context context, String screenName);

    void trackEvent(Context context, String category, String action, String label);
}
