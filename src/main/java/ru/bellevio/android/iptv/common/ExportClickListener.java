/*
 * Export button handler that joins the fragment's chosen directory and generated file name with a
 * slash, so "/a/b" and "iptv_config_x.xml" become "/a/b/iptv_config_x.xml". It then runs
 * ExportTask on that path in the background.
 */
package ru.bellevio.android.iptv.common;

import android.view.View;

final class ExportClickListener implements View.OnClickListener {

    final ConfigExportFragment fragment;

    ExportClickListener(ConfigExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {

        // perform export on async task
        final String expPath = fragment.selectedPath + "/" + fragment.fileName;
        final ExportTask t = new ExportTask(fragment);
        t.execute(expPath);

    }

}
