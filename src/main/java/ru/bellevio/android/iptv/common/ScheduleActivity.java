/*
 * Hosts a single ScheduleFragment, handing it the launching intent's extras unchanged and using
 * EXTRA_TITLE as the window title.
 */
package ru.bellevio.android.iptv.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ru.bellevio.android.iptv.common.util.ThemeHelper;

/**
 * Shows one channel's EPG schedule. The intent's extras ("_id", EXTRA_TITLE) are the
 * ScheduleFragment's arguments; the fragment sets its own toolbar, so the theme has no action bar.
 */
public class ScheduleActivity extends BaseSinglePaneActivity {

    @Override
    public void applyTheme() {
        // Picks the no-action-bar theme variant through ThemeHelper.
        ThemeHelper.applyThemeNoActionBar(this);
    }

    @Override
    protected final Fragment createFragment() {
        Fragment fragment = new ScheduleFragment();
        // The extras Bundle is passed as is; with no extras, the fragment gets null arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
    }
}
