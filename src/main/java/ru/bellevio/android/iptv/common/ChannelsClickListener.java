package ru.bellevio.android.iptv.common;

import android.view.View;

final class ChannelsClickListener implements View.OnClickListener {
    final AbstractChannelsActivity activity;

    ChannelsClickListener(AbstractChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openSettings();
    }
}
