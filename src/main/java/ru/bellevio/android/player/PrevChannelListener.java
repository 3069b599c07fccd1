/*
 * Click listener for the previous-channel button: it moves the channel list selection back,
 * schedules a progress update on the controller view and logs an analytics event.
 */
package ru.bellevio.android.player;

import android.view.View;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;

final class PrevChannelListener implements View.OnClickListener {
    final MediaControllerFragment fragment;

    PrevChannelListener(MediaControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.channelsFragment.selectPrevious();
        fragment.controllerView.scheduleProgressUpdate();
        AnalyticsTracker.getInstance().trackEvent("Video player", "Button",
                "Prev channel");
    }
}
