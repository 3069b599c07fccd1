/*
 * Settings screen: a subclass loads the preferences, then the parental control screen is
 * PIN-protected when a PIN exists, and the player preferences are enabled to match the internal
 * player switch. The activity listens to the default SharedPreferences from onCreate to onDestroy,
 * refreshing the player preferences or applying a theme change on the keys it knows.
 */
package ru.bellevio.android.iptv.common;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.iptv.common.parent.ParentalControlLock;
import ru.bellevio.android.iptv.common.parent.PinCodeHelper;
import ru.bellevio.android.iptv.common.util.ThemeHelper;

public abstract class IptvPreferenceActivity extends AppCompatPreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences preferences;

    protected abstract void loadPreferences();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds.settings_title);
        AnalyticsTracker.getInstance().trackScreenView("/Settings");

        // Preferences must be loaded before findPreference can locate the parental control screen
        // and the player entries.
        loadPreferences();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ParentalControlLock lock = ParentalControlLock.getViewLock(this);
        // Protection is only added when a PIN is set; without one the screen opens directly.
        if (lock.hasPinCode()) {
            PinCodeHelper.protect(this, getPreferenceScreen().findPreference("screen_parental_control"));
        }

        // Sets the initial enabled state; later changes arrive through the listener registered
        // below.
        updatePlayerPreferences();

        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("internal_player".equals(key)) {
            updatePlayerPreferences();
        } else if ("theme".equals(key)) {
            // The screen is built again in the theme just chosen.
            ThemeHelper.applyThemeChange(this);
        }
    }

    @Override
    protected void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    private void updatePlayerPreferences() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        TwoStatePreference player = (TwoStatePreference) preferenceScreen.findPreference("internal_player");
        Preference screenVideoPlayer = preferenceScreen.findPreference("screen_video_player");
        Preference streamingPlayer = preferenceScreen.findPreference("steaming_player");

        if (player != null) {
            // The two preferences are exclusive: with the internal player checked,
            // screen_video_player is enabled and steaming_player disabled, and the other way round
            // when unchecked; a missing entry is skipped.
            boolean internalEnabled = player.isChecked();

            if (screenVideoPlayer != null) {
                screenVideoPlayer.setEnabled(internalEnabled);
            }

            if (streamingPlayer != null) {
                streamingPlayer.setEnabled(!internalEnabled);
            }
        }
    }
}
