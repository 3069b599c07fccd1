/*
 * Click listener that asks the owning channels activity to reload its channels; it keeps only that
 * activity reference.
 */
package ru.bellevio.android.iptv.common;

import android.view.View;

final class ChannelsRefreshListener implements View.OnClickListener
{
    final AbstractChannelsActivity activity;

    ChannelsRefreshListener(AbstractChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.refreshChannels();
    }
}
