/*
 * Shows ProxySetupFragment as the only pane of a BaseSinglePaneActivity and titles the screen with
 * the UDP proxies string.
 */
package ru.bellevio.android.iptv.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Single-pane activity showing the UDP proxies (ProxySetupFragment).
 */
public class ProxySetupActivity extends BaseSinglePaneActivity {

    @Override
    protected final Fragment createFragment() {
        return new ProxySetupFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(StringIds.udp_proxies);
    }
}
