/*
 * Write-storage permission handler for the file browser: it notifies the activity's files request
 * listener when permission is requested, rescans once permission is granted, and explains the need
 * in a snackbar that stays until dismissed.
 */
package ru.bellevio.android.iptv.common;

import android.support.design.widget.Snackbar;
import ru.bellevio.android.iptv.common.util.WriteStoragePermission;

final class FilesSnackbarTask extends WriteStoragePermission {

    final AbstractChannelsActivity activity;

    public FilesSnackbarTask(AbstractChannelsActivity activity) {
        super(activity, BrowserKind.Files);
        this.activity = activity;
    }

    @Override
    protected final void onRequested() {
        // The base handling runs before the listener is told.
        super.onRequested();

        activity.getFilesRequestListener().onPermissionRequested();
    }

    @Override
    protected final void onGranted() {
        super.onGranted();

        activity.scan();
    }

    @Override
    protected final Snackbar createSnackbar() {
        return Snackbar.make(activity.getSnackbarAnchor(), StringIds.filesPermissionRequired, Snackbar.LENGTH_INDEFINITE);
    }
}
