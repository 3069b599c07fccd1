/*
 * Rewind button handler: TouchHandler turns its clicks, keys and touches into a press state, and
 * apply passes that state to seekBackward and logs an analytics event.
 */
package ru.bellevio.android.player;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;

final class RewindTouchListener extends TouchHandler {
    final MediaControllerView view;

    RewindTouchListener(MediaControllerView view) {
        super(view, (byte) 0);
        this.view = view;
    }

    /**
     * The byte argument is ignored; this delegates to the one-argument constructor.
     */
    RewindTouchListener(MediaControllerView view, byte b) {
        this(view);
    }

    @Override
    protected final void apply(PlaybackControls playbackControls, boolean enable) {
        playbackControls.seekBackward(enable);
        AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Seek backward");
    }
}
