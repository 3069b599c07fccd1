/*
 * A TrackerListener whose three methods ignore their arguments and do nothing.
 */
package ru.bellevio.android.iptv.common.analytics;

import android.content.Context;

/**
 * The sink before initialize: it drops everything.
 */
final class NoOpListener implements TrackerListener {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    static final NoOpListener INSTANCE = new NoOpListener();

    @Override
    public final void init(Context context) {
    }

    @Override
    public final void trackScreenView(Context context, String screenName) {
    }

    @Override
    public final void trackEvent(Context context, String category, String action, String label) {
    }
}
