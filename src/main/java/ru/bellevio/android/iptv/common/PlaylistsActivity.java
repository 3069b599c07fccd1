/*
 * The base single-pane activity asks createFragment for its content. This one returns a new
 * PlaylistFragment each time and sets the title from the playlists string once the base onCreate
 * has run.
 */
package ru.bellevio.android.iptv.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Single-pane activity showing the playlists list (PlaylistFragment).
 */
public class PlaylistsActivity extends BaseSinglePaneActivity {

    @Override
    protected final Fragment createFragment() {
        return new PlaylistFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(StringIds.playlists);
    }
}
