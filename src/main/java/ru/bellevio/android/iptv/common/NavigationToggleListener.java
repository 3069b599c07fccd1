/*
 * Click listener that inverts menuGroupVisible through updateGroups, switching which set of
 * entries the drawer menu shows.
 */
package ru.bellevio.android.iptv.common;

import android.view.View;

final class NavigationToggleListener implements View.OnClickListener {
    final NavigationChannelsActivity activity;

    NavigationToggleListener(NavigationChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.updateGroups(!activity.menuGroupVisible);
        // Without touch mode, for example with a D-pad, the header gets focus back in a later
        // posted task, after updateGroups has run.
        if (!activity.headerView.isInTouchMode()) {
           activity.handler.post(new FocusRequestRunnable(this));
        }
    }
}
