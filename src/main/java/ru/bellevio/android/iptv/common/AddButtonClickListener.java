/*
 * Forwards a click on the playlist screen's add button to the activity view with id menuAdd, the
 * add submenu item that PlaylistFragment puts in the action bar, by calling performClick on it.
 */
package ru.bellevio.android.iptv.common;

import android.app.Activity;
import android.view.View;

final class AddButtonClickListener implements View.OnClickListener {
    final PlaylistFragment fragment;

    AddButtonClickListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = fragment.getActivity();
        View menuView = activity.findViewById(ViewIds.menuAdd);
        menuView.performClick();
    }
}
