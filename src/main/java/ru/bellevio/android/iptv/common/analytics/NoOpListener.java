package ru.bellevio.android.iptv.common.analytics;

import android.content.Context;

/**
 * Drops everything; the listener until initialize sets another.
 */
final class NoOpListener implements TrackerListener {
    static final NoOpListener INSTANCE = new NoOpListener();

    @Override
    public void onInit(Context context) {
    }

    @Override
    public void onScreenView(String screenName) {
    }

    @Override
    public void onEvent(String category, String action, String label) {
    }
}
