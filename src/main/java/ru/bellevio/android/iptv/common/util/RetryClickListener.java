/*
 * Snackbar action that asks its owning PermissionSnackbar to request the permission again.
 */
package ru.bellevio.android.iptv.common.util;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    private final PermissionSnackbar owner;

    RetryClickListener(PermissionSnackbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.requestPermission();
    }
}
