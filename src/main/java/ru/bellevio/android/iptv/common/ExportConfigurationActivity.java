/*
 * Single-pane screen that hosts ConfigExportFragment and sets its title for exporting the
 * configuration.
 */
package ru.bellevio.android.iptv.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ExportConfigurationActivity extends BaseSinglePaneActivity {

    @Override
    protected final Fragment createFragment() {
        return new ConfigExportFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(StringIds.export_configuration_title);
    }
}
