/*
 * Forwards a click on any view it is attached to straight to the activity's openSettings, ignoring
 * which view was clicked.
 */
package ru.bellevio.android.iptv.common;

import android.view.View;

final class OpenSettingsListener implements View.OnClickListener {
    final AbstractChannelsActivity activity;

    OpenSettingsListener(AbstractChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openSettings();
    }
}
