/*
 * Adds a navigation drawer to the channels screen: its header shows the first recent playlist, a
 * collapsible group lists up to four more plus an all-playlists item, and a switch drives global
 * parental control. A loader fills playlistsAdapter through NavigationLoaderCallbacks, and
 * updateTitle and updateHeader copy it into the action bar and the drawer. updateGroups stores
 * whether the group is expanded so it survives each rebuild of the menu. Back closes the drawer
 * first and may require a second press within two seconds to exit.
 */
package ru.bellevio.android.iptv.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ru.bellevio.android.iptv.common.parent.ParentalControlGlobalToggleManager;
import ru.bellevio.android.iptv.common.provider.PlaylistManager;
import ru.bellevio.android.iptv.common.provider.PlaylistsContract;
import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.util.ThemeHelper;
import ru.bellevio.util.StringUtils;

/**
 * Активность с каналами и навигационной панелью.
 */
public abstract class NavigationChannelsActivity extends SearchableChannelsActivity {

    // Промежуток времени, в пределах которого для выхода нужно нажать Back дважды
    private static long EXIT_CONFIRM_INTERVAL_MS = 2000;

    /**
     * The clickable header area; its listener is set in onCreate.
     */
    View headerView;
    /**
     * Expanded state of the recent playlists group, applied again after updateHeader rebuilds it.
     */
    boolean menuGroupVisible = false;

    NavigationView navigationView;
    TextView titleView;
    TextView subtitleView;

    RecentPlaylistsAdapter playlistsAdapter;

    private DrawerLayout drawerLayout;
    private View headerBackground;

    GlobalToggleSwitchManager parentalToggleManager;

    /**
     * Created on the thread that builds the activity, so posted work runs on that thread's looper.
     */
    final Handler handler = new Handler();
    private final NavigationLoaderCallbacks loaderCallbacks = new NavigationLoaderCallbacks(this, (byte) 0);
    private long lastBackPressTime;
    private Toast exitToast;
    private final NavigationMenuListener navigationListener = new NavigationMenuListener(this, (byte) 0);

    // Shows the first entry as the action bar title, or the activity title if there is none.
    static void updateTitle(NavigationChannelsActivity activity, RecentPlaylistsAdapter adapter) {
        // With no entries, or an empty title for the first one, the activity's own title is shown.
        String title = adapter.getCount() > 0 ? adapter.getTitle(0) : null;
        activity.getSupportActionBar().setTitle(StringUtils.isEmpty(title) ? activity.getTitle() : title);
    }

    // Fills the drawer header with the first entry and lists the following ones in the menu.
    static void updateHeader(NavigationChannelsActivity activity, RecentPlaylistsAdapter adapter) {
        if (adapter.getCount() > 0) {
            activity.subtitleView.setText(adapter.getUrl(0));
            activity.titleView.setText(adapter.getTitle(0));
        } else {
            activity.titleView.setText("");
            activity.subtitleView.setText("");
        }
        Menu menu = activity.navigationView.getMenu();
        // The group is rebuilt from scratch on every update so stale entries do not remain.
        menu.removeGroup(ViewIds.recent_playlists_group);
        // Entry 0 is already in the header, so at most entries 1 to 4 are listed; for 7 entries
        // count is 5 and items get ids 1 to 4, then the all-playlists item gets id 5; for none,
        // only the all-playlists item is added, with id 0.
        int count = Math.min(adapter.getCount(), 5);
        for (int i = 1; i < count; i++) {
            menu.add(ViewIds.recent_playlists_group, i, 0, adapter.getTitle(i))
                    .setIcon(PlaylistsContract.isNotValidUrl(adapter.getUrl(i)) ? DrawableIds.ic_playlist_local : DrawableIds.ic_playlist_remote);
        }
        menu.add(ViewIds.recent_playlists_group, count, 0, StringIds.all_playlists).setIcon(DrawableIds.ic_playlists);
        // Re-added items are visible by default, so the stored expanded state is applied again.
        activity.updateGroups(activity.menuGroupVisible);
    }

    final void updateGroups(boolean visible) {
        navigationView.getMenu().setGroupVisible(ViewIds.recent_playlists_group, visible);
        // The header background matches the state: expanded or collapsed.
        headerBackground.setBackgroundResource(visible ? DrawableIds.bg_header_expanded : DrawableIds.bg_header_collapsed);
        menuGroupVisible = visible;
    }

    final void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    protected final void saveRecentPlaylist(final String url, final String name, final int limit) {
        // Stores the playlist's url and name as the recent playlist; limit as PlaylistManager takes it.
        PlaylistManager.getInstance(this).
                saveRecentPlaylist(url, name, limit);
    }

    @Override
    public final void applyTheme() {
        // Uses the dialog variant of the theme instead of the base screen theme.
        ThemeHelper.applyThemeDialog(this);
    }

    @Override
    public final ParentalControlGlobalToggleManager getParentalControlManager() {
        return parentalToggleManager;
    }

    protected abstract void loadGroupCategories();

    @SuppressLint("ShowToast")
    @Override
    public void onBackPressed() {
        // An open drawer takes the first Back press; exit is considered only once it is closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else if (!AppSettings.getInstance(this).isPressBackTwiceToExit() || doubleBack()) {
            super.onBackPressed();
        }
    }

    private boolean doubleBack() {
        if (exitToast == null) {
            exitToast = Toast.makeText(this, StringIds.press_back_again_to_exit, Toast.LENGTH_SHORT);
        }
        long now = System.currentTimeMillis();
        // A press more than the interval after the previous one starts a new attempt: for example,
        // a press at 10000 ms records the time and shows the hint, a press at 11500 ms exits,
        // while one at 12500 ms starts over.
        if (lastBackPressTime + EXIT_CONFIRM_INTERVAL_MS < now) {
            lastBackPressTime = now;
            exitToast.show();
            return false;
        }
        // The hint is hidden as the activity exits.
        exitToast.cancel();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawerLayout = (DrawerLayout) findViewById(ViewIds.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, getToolbar(),
                StringIds.drawer_open, StringIds.drawer_close);

        drawerLayout.addDrawerListener(toggle);
        // syncState aligns the toolbar icon with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(ViewIds.navigation_view);
        navigationView.setNavigationItemSelectedListener(navigationListener);
        final View view = navigationView.getHeaderView(0);
        headerView = view.findViewById(ViewIds.header_toggle);

        headerView.setOnClickListener(new NavigationToggleListener(this));
        headerBackground = headerView.findViewById(ViewIds.header_background);
        titleView = (TextView) view.findViewById(ViewIds.header_title);
        subtitleView = (TextView) view.findViewById(ViewIds.header_subtitle);

        // Uses the action bar's themed context so its rows match the toolbar style.
        playlistsAdapter = new RecentPlaylistsAdapter(getSupportActionBar().getThemedContext());

        // Loader 0 of the activity feeds playlistsAdapter; the callbacks call updateTitle and
        // updateHeader.
        getSupportLoaderManager().initLoader(0, null, loaderCallbacks);

        MenuItem menuItem = navigationView.getMenu().findItem(ViewIds.parental_control_item);

        // The switch lives in the action view of the parental control menu item, so the menu must
        // already be inflated.
        SwitchCompat globalToggle = (SwitchCompat) menuItem.getActionView().findViewById(ViewIds.parental_control_switch);
        parentalToggleManager = new GlobalToggleSwitchManager(this, globalToggle);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the switch manager before the activity is destroyed.
        parentalToggleManager.unregister();
        super.onDestroy();
    }
}
