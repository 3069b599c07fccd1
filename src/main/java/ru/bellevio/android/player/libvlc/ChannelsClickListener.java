/*
 * Click handler that opens the activity's channel list through its media controller, then records
 * a "Channels" button event with the analytics tracker.
 */
package ru.bellevio.android.player.libvlc;

import android.view.View;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;

final class ChannelsClickListener implements View.OnClickListener {
    final VlcVideoActivity activity;

    ChannelsClickListener(VlcVideoActivity videoActivity)
    {
        this.activity = videoActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.mediaController.showChannelList();
        AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Channels");
    }
}
