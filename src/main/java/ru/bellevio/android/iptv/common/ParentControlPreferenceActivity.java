/*
 * Preference screen for parental control. It is built from its XML resource, and PinCodeHelper
 * wires up its change-PIN entry in CHANGE_PIN mode.
 */
package ru.bellevio.android.iptv.common;

import android.os.Bundle;

import ru.bellevio.android.iptv.common.parent.PinCodeHelper;

public class ParentControlPreferenceActivity extends AppCompatPreferenceActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds.parentalControl);
        addPreferencesFromResource(XmlIds.parentalControlPreferences);

        // The key has to match the entry in the XML resource for findPreference to find it.
        PinCodeHelper.setupPreference(
                getPreferenceScreen().findPreference("parental_control_change_pin"),
                PinCodeHelper.CHANGE_PIN);
    }
}
