/*
 * Opens SelectDirectoryActivity at the fragment's current directory. When that directory cannot be
 * both read and written, it starts at the external storage root instead.
 */
package ru.bellevio.android.iptv.common;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;

final class ExportDirectoryClickListener implements View.OnClickListener {

    final ConfigExportFragment fragment;

    ExportDirectoryClickListener(ConfigExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {

        String selectedPath = fragment.selectedPath;

        File tempFile = new File(selectedPath);
        if (!tempFile.canWrite() || !tempFile.canRead()) {
            selectedPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        final Intent intent = new Intent(fragment.getContext(), SelectDirectoryActivity.class);
        intent.putExtra("PATH_CHANGE", selectedPath);
        // Started from the fragment with request code 2, so the result reaches
        // ConfigExportFragment.onActivityResult.
        fragment.startActivityForResult(intent, 2);
    }
}
