/*
 * Sets the permission to WRITE_EXTERNAL_STORAGE and the message to the matching string resource
 * for PermissionSnackbar. One constructor serves an activity, the other a fragment.
 */
package ru.bellevio.android.iptv.common.util;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;

import ru.bellevio.android.iptv.common.BrowserKind;
import ru.bellevio.android.iptv.common.StringIds;

/**
 * Write-external-storage request with its fixed message. Subclasses still build the snackbar
 * through createSnackbar.
 */
public abstract class WriteStoragePermission extends PermissionSnackbar {
    public WriteStoragePermission(Activity activity, BrowserKind browserKind) {
        super(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, browserKind,
                StringIds.writeStoragePermissionMessage);
    }

    /**
     * PermissionSnackbar reads the fragment's activity when the object is built, so an unattached
     * fragment passes a null activity.
     */
    public WriteStoragePermission(Fragment fragment, BrowserKind browserKind) {
        super(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE, browserKind,
                StringIds.writeStoragePermissionMessage);
    }
}
