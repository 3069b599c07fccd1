/*
 * Settings screen for the video player; after the superclass onCreate, it sets its title and loads
 * its preferences from an XML resource.
 */
package ru.bellevio.android.player;

import android.os.Bundle;

import ru.bellevio.android.R;
import ru.bellevio.android.iptv.common.AppCompatPreferenceActivity;

public class VideoPlayerPreferenceActivity extends AppCompatPreferenceActivity {
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.video_player_settings);
        addPreferencesFromResource(R.xml.video_player_preferences);
    }
}
