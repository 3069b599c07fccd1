package ru.bellevio.android.iptv;

import ru.bellevio.android.R;

/**
 * The settings screen.
 */
public class IptvPreferenceActivity extends ru.bellevio.android.iptv.common.IptvPreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void loadPreferences() {
        addPreferencesFromResource(R.xml.preferences);
    }
}
