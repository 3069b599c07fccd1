/*
 * Snackbar action that has its owning PermissionSnackbar open the settings screen, offered when
 * the system will no longer prompt.
 */
package ru.bellevio.android.iptv.common.util;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {

    private final PermissionSnackbar owner;

    SettingsClickListener(PermissionSnackbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.openSettings();
    }
}
