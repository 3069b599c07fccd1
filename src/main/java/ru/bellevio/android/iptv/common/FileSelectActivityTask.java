/*
 * Handles the write-storage permission for the file picker. Once the permission is granted, it
 * refreshes the activity's fragments. It shows the rationale as an indefinite snackbar on the
 * activity's container view.
 */
package ru.bellevio.android.iptv.common;

import android.support.design.widget.Snackbar;

import ru.bellevio.android.iptv.common.util.WriteStoragePermission;

final class FileSelectActivityTask extends WriteStoragePermission {

    private final SelectFileActivity activity;

    public FileSelectActivityTask(SelectFileActivity activity) {
        super(activity, BrowserKind.Files);
        this.activity = activity;
    }

    @Override
    protected void onGranted() {
        super.onGranted();

        SelectFileActivity.refreshFragments(activity);
    }

    @Override
    protected Snackbar createSnackbar() {
        return Snackbar.make(activity.findViewById(activity.containerId), StringIds.storage_permission_rationale, Snackbar.LENGTH_INDEFINITE);
    }
}
