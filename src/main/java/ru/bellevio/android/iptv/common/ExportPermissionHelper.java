/*
 * Plugs the export fragment into the write-storage permission flow. The base class receives the
 * fragment and BrowserKind.Files. This class supplies the snackbar, which carries the
 * storage-permission-required text and is anchored on the fragment's root view.
 */
package ru.bellevio.android.iptv.common;

import android.support.design.widget.Snackbar;

import ru.bellevio.android.iptv.common.util.WriteStoragePermission;

/**
 * Storage-permission helper for the export screen; its pending snackbar stays until dismissed and
 * needs rootView already set.
 */
final class ExportPermissionHelper extends WriteStoragePermission {

    final ConfigExportFragment fragment;

    public ExportPermissionHelper(ConfigExportFragment fragment) {
        super(fragment, BrowserKind.Files);
        this.fragment = fragment;
    }

    @Override
    protected final Snackbar createSnackbar() {
        return Snackbar.make(fragment.rootView, StringIds.storage_permission_required, Snackbar.LENGTH_INDEFINITE);
    }
}
