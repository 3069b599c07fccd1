package ru.bellevio.android.iptv.common;

import android.view.View;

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
        if (id == ViewIds.select) {
            // Selects the directory being shown, not a clicked entry.
            activity.selectDirectory(activity.currentDirectory);
        } else if (id == ViewIds.cancel) {
            activity.finish();
        }
    }
}
