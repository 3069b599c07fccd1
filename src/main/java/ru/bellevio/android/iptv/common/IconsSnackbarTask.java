/*
 * Write-storage permission handler for icons: once permission is granted it refreshes the
 * activity, and its explanatory snackbar shows for 5000 milliseconds.
 */
package ru.bellevio.android.iptv.common;

import android.support.design.widget.Snackbar;
import ru.bellevio.android.iptv.common.util.WriteStoragePermission;

final class IconsSnackbarTask extends WriteStoragePermission {

    final AbstractChannelsActivity activity;

    public IconsSnackbarTask(AbstractChannelsActivity activity) {
        super(activity, BrowserKind.Icons);
        this.activity = activity;
    }

    @Override
    protected final void onGranted() {
        // Base handling runs first, then the refresh.
        super.onGranted();

        activity.refresh();
    }

    @Override
    protected final Snackbar createSnackbar() {
        return Snackbar.make(activity.getSnackbarAnchor(), StringIds.iconsPermissionRequired, 5000);
    }
}
