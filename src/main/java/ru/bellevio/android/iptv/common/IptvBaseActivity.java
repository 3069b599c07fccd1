package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import ru.bellevio.android.iptv.common.util.LocaleHelper;
import ru.bellevio.android.iptv.common.util.ThemeHelper;

/**
 * Базовая активность, осуществляющее общие операции при создании.
 */
public abstract class IptvBaseActivity extends AppCompatActivity {

    // The theme the screen was built in.
    private String builtTheme;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the saved locale before the activity reads any resources.
        super.attachBaseContext(LocaleHelper.applySavedLocale(base));
    }

    public void applyTheme() {
        ThemeHelper.applyTheme(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, ahead of any view inflation.
        applyTheme();
        builtTheme = ThemeHelper.getSelectedTheme(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow simply finishes the activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a theme changed while the activity was in the background.
        ThemeHelper.applyThemeChange(this);
        // A theme changed on a screen above this one is already active there: built again in it.
        if (!isFinishing() && !builtTheme.equals(ThemeHelper.getSelectedTheme(this))) {
            recreate();
        }
    }
}
