/*
 * Handles navigation drawer selections for NavigationChannelsActivity. A playlist entry records
 * the chosen playlist as recent and makes it the load key. Other entries open settings, load group
 * categories, flip parental control or show the about dialog. Every branch except the parental
 * toggle closes the drawer afterwards.
 */
package ru.bellevio.android.iptv.common;

import android.view.MenuItem;

import ru.bellevio.android.iptv.common.loader.LoadKey;
import ru.bellevio.android.iptv.common.dialog.AboutDialogFragment;
import ru.bellevio.android.iptv.common.util.FragmentUtils;

final class NavigationMenuListener
        implements android.support.design.widget.NavigationView.OnNavigationItemSelectedListener {

    final NavigationChannelsActivity activity;

    private NavigationMenuListener(NavigationChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {

        // Ids below the playlist count are positions in playlistsAdapter, and the id equal to the
        // count is settings. Example: with 3 playlists, ids 0–2 select a playlist and 3 opens
        // settings. Other entries use view ids.
        int menuIndex = item.getItemId();

        if (menuIndex < activity.playlistsAdapter.getCount()) {
            String playlistUrl = activity.playlistsAdapter.getUrl(menuIndex);
            // The playlist is recorded as recent before the load key switches to it, all taken
            // from the adapter row at the same position.
            activity.saveRecentPlaylist(playlistUrl,
                    activity.playlistsAdapter.getName(menuIndex), -1);
            activity.setLoadKey(new LoadKey(activity.playlistsAdapter.getItemId(menuIndex), playlistUrl));
        } else if (menuIndex == activity.playlistsAdapter.getCount()) {
            activity.openSettings();
        } else if (
                menuIndex == ViewIds.navGroups
        ) {
            activity.loadGroupCategories();
        } else if (menuIndex == ViewIds.parental_control_item) {
            activity.parentalToggleManager.toggle();
            // Returns early, so the drawer stays open after toggling parental control.
            return true;

        } else if (menuIndex == ViewIds.navAbout) {
            FragmentUtils.showDialog(activity.getSupportFragmentManager(),
                    new AboutDialogFragment(), true, null);
        }

        // Ids matching no branch also land here and only close the drawer.
        activity.closeDrawer();
        return true;
    }

    /**
     * Package-level route to the private constructor; the byte argument is ignored.
     */
    NavigationMenuListener(NavigationChannelsActivity activity, byte b) {
        this(activity);
    }
}
