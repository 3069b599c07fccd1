/*
 * Seek-forward button handler: TouchHandler turns its clicks, keys and touches into a press state,
 * and apply passes that state to seekForward and logs an analytics event.
 */
package ru.bellevio.android.player;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;

final class ForwardTouchListener extends TouchHandler {
    final MediaControllerView view;

    ForwardTouchListener(MediaControllerView view) {
        super(view, (byte) 0);
        this.view = view;
    }

    /**
     * The byte argument is ignored; this delegates to the one-argument constructor.
     */
    ForwardTouchListener(MediaControllerView view, byte b) {
        this(view);
    }

    @Override
    protected final void apply(PlaybackControls playbackControls, boolean enable) {
        playbackControls.seekForward(enable);
        AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Seek forward");
    }
}
