package ru.bellevio.android.iptv.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Single-pane activity showing the user's EPG sources (EpgSourcesFragment).
 */
public class EpgSourcesActivity extends BaseSinglePaneActivity {

    @Override
    protected final Fragment createFragment() {
        return new EpgSourcesFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(StringIds.epg_sources);
    }
}
