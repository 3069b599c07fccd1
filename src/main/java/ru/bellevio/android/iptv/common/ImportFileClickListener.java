/*
 * Opens SelectFileActivity at the saved configuration directory, or at the external storage root
 * when that directory cannot be both read and written. Request code 1 matches
 * ImportFragment.onActivityResult.
 */
package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;

import ru.bellevio.android.iptv.common.util.AppSettings;

final class ImportFileClickListener implements View.OnClickListener {

    final ImportFragment fragment;

    ImportFileClickListener(ImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {

        Context c = fragment.getContext();

        // get app settings
        String selectedPath = AppSettings.getInstance(c).getConfigurationPath();

        // Browsing starts from the saved directory, not from the currently selected file.
        File tempFile = new File(selectedPath);
        if (!tempFile.canWrite() || !tempFile.canRead()) {
            selectedPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        final Intent i = new Intent(c, SelectFileActivity.class);
        i.putExtra("FILEPATH_SELECT", selectedPath);
        fragment.startActivityForResult(i, 1);
    }

}
