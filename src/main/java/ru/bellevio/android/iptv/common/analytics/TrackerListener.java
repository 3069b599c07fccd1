package ru.bellevio.android.iptv.common.analytics;

import android.content.Context;

/**
 * Receives what AnalyticsTracker is sent, on its dispatch thread.
 */
public interface TrackerListener {
    void onInit(Context context);

    void onScreenView(String screenName);

    void onEvent(String category, String action, String label);
}
