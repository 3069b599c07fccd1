/*
 * Single-pane screen that hosts ImportFragment and sets its title for importing the configuration.
 */
package ru.bellevio.android.iptv.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ImportConfigurationActivity extends BaseSinglePaneActivity {

    @Override
    protected final Fragment createFragment() {
        return new ImportFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(StringIds.import_configuration_title);
    }
}
