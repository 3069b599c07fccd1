/*
 * Shows the open-source licenses from an HTML asset in a WebView, with an up button that
 * IptvBaseActivity handles by finishing the screen.
 */
package ru.bellevio.android.iptv.common;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.webkit.WebView;

/**
 * Описание лицензий.
 */
public class LicensesActivity extends IptvBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_licenses);

        setTitle(getResources().getString(StringIds.licenses_title));

        WebView webView = (WebView) this.findViewById(ViewIds.licenses_web_view);
        webView.loadUrl("file:///android_asset/open_source_licenses.html");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
