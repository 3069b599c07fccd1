/*
 * Writes each tracker call to the Android log at info level under the tag Analytics, and does
 * nothing else.
 */
package ru.bellevio.android.iptv.common.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an analytics service, which is not rebuilt here: it only writes to the log what it
 * is sent, and sends nothing anywhere.
 */
public final class LogTrackerListener implements TrackerListener {
    private static final String TAG = "Analytics";

    @Override
    public final void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    @Override
    public final void trackScreenView(Context context, String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    @Override
    public final void trackEvent(Context context, String category, String action, String label) {
        // Plain concatenation, so a null label prints as null: ("menu", "play", null) logs "event
        // menu / play / null".
        Log.i(TAG, "event " + category + " / " + action + " / " + label);
    }
}
