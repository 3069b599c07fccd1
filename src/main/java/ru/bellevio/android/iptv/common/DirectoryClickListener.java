package ru.bellevio.android.iptv.common;

import android.view.View;

import java.io.File;

/**
 * Handles the select and cancel buttons. Views with other ids are ignored.
 */
final class DirectoryClickListener implements View.OnClickListener {
    final SelectDirectoryActivity activity;

    DirectoryClickListener(SelectDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.selectButton) {
            // Selects the directory being shown, not a clicked entry; currentPath follows the
            // back stack both ways.
            activity.finishWithResult(new File(activity.currentPath));
        } else if (id == ViewIds.cancelButton) {
            activity.finish();
        }
    }
}
