/*
 * Click listener for the next-channel button: it moves the channel list selection forward,
 * schedules a progress update on the controller view and logs an analytics event.
 */
package ru.bellevio.android.player;

import android.view.View;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;

final class NextChannelListener implements View.OnClickListener {

    final MediaControllerFragment fragment;

    NextChannelListener(MediaControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.channelsFragment.selectNext();
        fragment.controllerView.scheduleProgressUpdate();
        AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Next channel");
    }
}
