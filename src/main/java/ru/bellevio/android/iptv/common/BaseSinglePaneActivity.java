package ru.bellevio.android.iptv.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

/**
 * Shows the one fragment createFragment makes in the activity's content. The fragment manager
 * restores it after recreation, so it is made only on a fresh start.
 */
public abstract class BaseSinglePaneActivity extends IptvBaseActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow is handled in IptvBaseActivity by finishing.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, createFragment())
                    .commit();
        }
    }
}
