/*
 * Drives the channels screen through its UI in Robolectric. Each test starts the launcher activity
 * on a playlist, either served by the local server or read from a file, waits for loading to
 * finish, then reads tabs, rows, messages and dialogs. setUp resets the app with startApp and
 * serves a three-channel playlist at /tv.m3u. launch destroys any activity already started before
 * building the next, and tearDown destroys what remains and stops the server. The helpers find the
 * list on screen, either the search results or the current pager page, and read titles from its
 * laid-out rows, so assertions follow what a user would see.
 */
package ru.bellevio.android.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.common.LicensesActivity;
import ru.bellevio.android.iptv.common.StringIds;
import ru.bellevio.android.iptv.common.ViewIds;
import ru.bellevio.android.iptv.common.util.AppSettings;

/** The channels screen, started as the manifest declares the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsScreenTest {

    private Context context;
    private TestSupport.Server server;
    /**
     * Every controller launch built, so launch and tearDown can pause, stop and destroy them in
     * that order.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * The activity launched last; view() and every helper read from it.
     */
    private IptvChannelsActivity activity;

    @Before
    public void setUp() throws Exception {
        // startApp comes first, so the server, the playlist and every launch see fresh singletons
        // and attached providers.
        context = TestSupport.startApp();
        server = new TestSupport.Server();
        // m3u calls server.url, so the server must exist first. These three channels in two groups
        // produce the tabs News and Sport.
        server.files.put("/tv.m3u", m3u("News:First News", "News:World Report", "Sport:Sport Live"));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Pause, stop and destroy in lifecycle order, so no activity outlives its test.
            controller.pause().stop().destroy();
        }
        server.close();
    }

    /** Channels as "group:name"; each logo is served here, so no icon lookup leaves this machine. */
    private byte[] m3u(String... channels) {
        // For "News:First News", m3u writes an EXTINF line whose tvg-logo points at /logo.png on
        // this server, with group-title "News" and the name after the comma, then the same UDP
        // stream URL used for every channel. No /logo.png is put in files, so logo requests get a
        // 404.
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        for (String channel : channels) {
            // The group is the text before the first colon and the name runs to the next colon; an
            // entry with no colon throws ArrayIndexOutOfBoundsException.
            String[] parts = channel.split(":");
            sb.append("#EXTINF:0 tvg-logo=\"").append(server.url("/logo.png")).append("\" group-title=\"")
                    .append(parts[0]).append("\",").append(parts[1]).append('\n')
                    .append("udp://@239.0.0.1:1234\n");
        }
        // Encoded as UTF-8 so non-ASCII names keep their bytes.
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Starts the launcher, with a playlist as its ACTION_VIEW data as the app opens playlists. */
    private void launch(Uri playlist, String name) {
        // Only one activity is alive at a time, so view() never reads a screen left from an
        // earlier launch.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        // The manifest's launch intent; with no playlist it is used as is, without data.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (playlist != null) {
            // Keeps the launcher's component, so the same activity opens the URI. The "name" extra
            // becomes the title, as "My TV" shows; without it the title comes from the playlist,
            // as local.m3u does.
            intent = new Intent(Intent.ACTION_VIEW, playlist).setComponent(intent.getComponent()).putExtra("name", name);
        }
        ActivityController<IptvChannelsActivity> controller =
                Robolectric.buildActivity(IptvChannelsActivity.class, intent);
        // Confirms the manifest's launcher is the class built here, so the test exercises what a
        // user would start.
        assertEquals(intent.getComponent().getClassName(), IptvChannelsActivity.class.getName());
        started.add(controller);
        // setup runs create, start, resume and makes the window visible before the activity is
        // used.
        activity = controller.setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** Waits until loading ends: a message, or the rows of the page shown. */
    private void awaitLoaded() throws InterruptedException {
        // Loading counts as done once the spinner is hidden and either a message shows or the page
        // has at least one row. A page that is empty with no message keeps waiting until the
        // timeout.
        TestSupport.await(() -> view(ViewIds.loading).getVisibility() != View.VISIBLE
                && (view(ViewIds.message).isShown() || !shown().isEmpty()));
    }

    private String message() {
        // Returns null while the message panel is hidden, so comparing it with an expected message
        // fails.
        return view(ViewIds.message).isShown() ? ((TextView) view(ViewIds.messageText)).getText().toString() : null;
    }

    private List<String> tabs() {
        TabLayout tabs = (TabLayout) view(ViewIds.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab with no text into "null" instead of throwing.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** The list on screen: the search results while they show, else the pager's page shown. */
    private RecyclerView list() {
        // Search results are checked first because the pager stays underneath while they show.
        View search = view(ViewIds.searchResults);
        if (search.isShown()) {
            return search.findViewById(ViewIds.recyclerView);
        }
        ViewPager pager = (ViewPager) view(ViewIds.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager keeps neighbouring pages as children too, so the child index is not the
            // page number. The page on screen is the one whose left edge equals the scroll: with
            // width w, page 2 has left 2w while scrollX is 2w.
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(ViewIds.recyclerView);
            }
        }
        // Null before any page is laid out; shown() treats that as no rows.
        return null;
    }

    /** The channel names shown. */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        RecyclerView list = list();
        // Reads only the laid-out children, meaning rows actually on screen rather than every
        // adapter item; a hidden or absent list gives an empty result.
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            names.add(String.valueOf(((TextView) list.getChildAt(i).findViewById(ViewIds.title)).getText()));
        }
        return names;
    }

    /**
     * Jumping without animation leaves no scroll to wait for; the await still allows the page time
     * to load its rows.
     */
    private void showPage(int page, List<String> expected) throws InterruptedException {
        ((ViewPager) view(ViewIds.pager)).setCurrentItem(page, false);
        TestSupport.await(() -> shown().equals(expected));
    }

    private MenuItem action(CharSequence title) {
        Menu menu = ((Toolbar) view(ViewIds.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // The titles must be equal as CharSequences, which holds for the String values text()
            // returns.
            if (title.equals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no action " + title);
    }

    /**
     * Runs the drawer item as if the user picked it; ids are ViewIds values or plain numbers such
     * as 1 for a recent playlist.
     */
    private void drawer(int id) {
        ((NavigationView) view(ViewIds.navigation_view)).getMenu().performIdentifierAction(id, 0);
    }

    private String text(int id, Object... args) {
        // Formats the resource string with args, as the app does, so expected messages match
        // exactly.
        return context.getString(id, args);
    }

    /** Long-presses the row and picks the context menu's item. */
    private void contextMenu(int row, CharSequence item) {
        // The long click must be handled, and its menu is taken to be the latest dialog.
        assertTrue(list().getChildAt(row).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (item.equals(String.valueOf(((MenuItem) menu.getListView().getItemAtPosition(i)).getTitle()))) {
                // clickOnItem sends the item click to the dialog's list, as tapping that row
                // would.
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    @Test
    public void opensAPlaylistByUrlWithItsGroupsAsTabs() throws Exception {
        // The name extra becomes the action bar title.
        launch(Uri.parse(server.url("/tv.m3u")), "My TV");
        awaitLoaded();

        assertEquals("My TV", activity.getSupportActionBar().getTitle());
        // Tabs are Favorites and All channels, followed by the groups in playlist order.
        assertEquals(List.of("Favorites", "All channels", "News", "Sport"), tabs());
        // The start page is All channels.
        assertEquals(List.of("First News", "World Report", "Sport Live"), shown());
        // Page 2 is News, the first group tab, which holds only its two channels.
        showPage(2, List.of("First News", "World Report"));
        // The drawer's Groups lists the tabs and goes to the one picked.
        drawer(ViewIds.navGroups);
        android.support.v7.app.AlertDialog groups = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The Groups dialog lists the same titles as the tabs, so index 3 is Sport.
        assertEquals("Sport", groups.getListView().getItemAtPosition(3));
        shadowOf(groups.getListView()).performItemClick(3);
        // Picking a group switches the pager at once, with no wait needed.
        assertEquals(3, ((ViewPager) view(ViewIds.pager)).getCurrentItem());
        // Favorites is still empty, so no rows show and the empty text appears instead.
        showPage(0, List.of());
        assertTrue(view(ViewIds.empty_text).isShown());
    }

    @Test
    public void favouritesFollowTheContextMenu() throws Exception {
        launch(Uri.parse(server.url("/tv.m3u")), null);
        awaitLoaded();

        // Row 1 on All channels is World Report.
        contextMenu(1, "Add to favorites");
        showPage(0, List.of("World Report"));
        // Row 0 is now on the Favorites page, World Report being its only entry.
        contextMenu(0, "Remove from favorites");
        TestSupport.await(() -> view(ViewIds.empty_text).isShown());
        // Removing a favourite leaves All channels unchanged.
        showPage(1, List.of("First News", "World Report", "Sport Live"));
    }

    @Test
    public void opensAPlaylistFileOnceStorageMayBeRead() throws Exception {
        // The file sits in the app's cache directory.
        File file = new File(context.getCacheDir(), "local.m3u");
        Files.write(file.toPath(), m3u("Kids:Cartoons"));
        launch(Uri.fromFile(file), null);
        awaitLoaded();
        // The storage permission is not granted by default, so the first attempt ends in this
        // message instead of rows.
        assertEquals(text(StringIds.filesPermissionRequired), message());

        // The user allows it.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests, so the test calls the callback itself
        // with the request code the activity used.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.await(() -> shown().equals(List.of("Cartoons")));
        // With no name extra, the title is the file's name.
        assertEquals("local.m3u", activity.getSupportActionBar().getTitle());
        // The file's single group, Kids, becomes its own tab.
        assertEquals(List.of("Favorites", "All channels", "Kids"), tabs());
    }

    @Test
    public void showsALoadErrorAsItsMessage() throws Exception {
        // The permission is granted up front, so the file case below fails only because the file
        // is absent.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = server.url("/new.m3u");
        launch(Uri.parse(url), null);
        awaitLoaded();
        // The message is the load error text, a colon and a newline, then the not-found text
        // formatted with the URL.
        assertEquals(text(StringIds.playlist_load_error) + ":\n" + text(StringIds.error_url_not_found, url), message());

        // Retry, once it is there.
        server.files.put("/new.m3u", m3u("News:First News"));
        // The message panel's positive button loads the playlist again, and this time the server
        // has it.
        view(ViewIds.positiveButton).performClick();
        TestSupport.await(() -> shown().equals(List.of("First News")));

        File missing = new File(context.getCacheDir(), "missing.m3u");
        // launch destroys the retried activity before opening this one.
        launch(Uri.fromFile(missing), null);
        awaitLoaded();
        assertEquals(text(StringIds.playlist_load_error) + ":\n" + text(StringIds.error_file_not_found, missing.getPath()),
                message());
    }

    @Test
    public void switchesBetweenRecentPlaylistsInTheDrawer() throws Exception {
        // A second playlist, so two recent entries exist.
        server.files.put("/other.m3u", m3u("Music:Music Hits"));
        launch(Uri.parse(server.url("/tv.m3u")), "My TV");
        awaitLoaded();
        launch(Uri.parse(server.url("/other.m3u")), "Other");
        awaitLoaded();
        assertEquals(List.of("Music Hits"), shown());

        NavigationView drawer = (NavigationView) view(ViewIds.navigation_view);
        TextView header = drawer.getHeaderView(0).findViewById(ViewIds.header_title);
        assertEquals("Other", header.getText().toString());
        // The header shows the current playlist, and drawer item 1 is the previous one.
        assertEquals("My TV", drawer.getMenu().findItem(1).getTitle().toString());
        // Picking item 1 reopens My TV, after which Other becomes item 1.
        drawer(1);
        TestSupport.await(() -> shown().equals(List.of("First News", "World Report", "Sport Live")));
        TestSupport.await(() -> "My TV".equals(header.getText().toString()));
        assertEquals("My TV", activity.getSupportActionBar().getTitle());
        assertEquals("Other", drawer.getMenu().findItem(1).getTitle().toString());
    }

    @Test
    public void searchesChannelsByName() throws Exception {
        launch(Uri.parse(server.url("/tv.m3u")), null);
        awaitLoaded();

        MenuItem search = action(text(StringIds.search));
        // The search view must be expanded before a query is set.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("news", false);
        // "news" matches "First News" only, ignoring case.
        TestSupport.await(() -> shown().equals(List.of("First News")));
        ((SearchView) search.getActionView()).setQuery("o", false);
        // "o" matches World Report and Sport Live but not First News, which has no "o".
        TestSupport.await(() -> shown().equals(List.of("World Report", "Sport Live")));
        // Collapsing the search hides the results, and the pager's All channels page shows again.
        search.collapseActionView();
        TestSupport.await(() -> shown().equals(List.of("First News", "World Report", "Sport Live")));
    }

    @Test
    public void switchesViewModes() throws Exception {
        launch(Uri.parse(server.url("/tv.m3u")), null);
        awaitLoaded();

        // Grid, then tiles, the list and the grid again, each known by a view of its rows.
        int[] rows = {ViewIds.icon_holder, ViewIds.bottomBar, ViewIds.schedule_button, ViewIds.icon_holder};
        // The first round checks the starting mode without a click; each later round switches to
        // the next mode.
        for (int i = 0; i < rows.length; i++) {
            if (i > 0) {
                ((Toolbar) view(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.action_view_mode, 0);
            }
            int row = rows[i];
            // row is copied into a local so the lambda can capture it; each mode's row layout is
            // recognised by a view only that layout has.
            TestSupport.await(() -> shown().size() == 3 && list().getChildAt(0).findViewById(row) != null);
        }

        // Two rows of four in a grid half a row high: down from the first row's third channel,
        // which has none below it, keeps the focus there.
        server.files.put("/tv.m3u", m3u("A:a1", "A:a2", "A:a3", "A:a4", "A:a5", "A:a6"));
        ((Toolbar) view(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.action_reset, 0);
        // Reset reloads the changed file, giving six channels in group A.
        TestSupport.await(() -> shown().size() == 6);
        RecyclerView grid = list();
        // Measures and lays out the grid directly at half a row's height, so its new size applies
        // without waiting for the parent to lay it out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getChildAt(0).getHeight() / 2, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        // RecyclerView's private recycler and state, read by reflection because
        // onFocusSearchFailed needs them and they have no public getter.
        Field recycler = RecyclerView.class.getDeclaredField("mRecycler"), state = RecyclerView.class.getDeclaredField("mState");
        recycler.setAccessible(true);
        state.setAccessible(true);
        // Position 2 is a3, in the first row's third column; the spot below it would be position
        // 6, but only 0 to 5 exist.
        View third = grid.getLayoutManager().findViewByPosition(2);
        // Getting the same view back means focus stays on a3.
        assertEquals(third, grid.getLayoutManager().onFocusSearchFailed(third, View.FOCUS_DOWN,
                (RecyclerView.Recycler) recycler.get(grid), (RecyclerView.State) state.get(grid)));
    }

    @Test
    public void resetLoadsThePlaylistAgain() throws Exception {
        launch(Uri.parse(server.url("/tv.m3u")), null);
        awaitLoaded();

        // The served file changes after the first load, so only a reload can show Late News.
        server.files.put("/tv.m3u", m3u("News:Late News"));
        ((Toolbar) view(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.action_reset, 0);
        TestSupport.await(() -> shown().equals(List.of("Late News")));
        // The tabs are rebuilt from the new playlist, so Sport is gone.
        assertEquals(List.of("Favorites", "All channels", "News"), tabs());
    }

    @Test
    public void backTwiceExits() throws Exception {
        // apply writes asynchronously, but the shared in-memory preferences already hold the value
        // when launch reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("press_back_twice_to_exit", true).apply();
        launch(Uri.parse(server.url("/tv.m3u")), null);
        awaitLoaded();

        activity.onBackPressed();
        // The first press only shows the toast, and the activity stays open.
        assertFalse(activity.isFinishing());
        assertEquals(text(StringIds.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offWifiAsksToGoOn() throws Exception {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A fresh WifiInfo has no address, which by startApp's rule counts as off Wi-Fi.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        launch(null, null);
        // dialog() idles the looper so the pending prompt is shown before it is read.
        android.support.v7.app.AlertDialog ask = TestSupport.dialog();
        assertEquals(text(StringIds.checkbox_dialog_title), ((TextView) ask.findViewById(ru.bellevio.android.R.id.alertTitle)).getText().toString());
        ((CheckBox) ask.findViewById(ViewIds.checkbox)).setChecked(true);
        // The checked box tells the app to stop checking Wi-Fi, as AppSettings confirms.
        TestSupport.click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(AppSettings.getInstance(context).isCheckWifiState());

        // Not asked again; with Wi-Fi on, nothing is asked either.
        launch(null, null);
        // dialog() may return the earlier dialog, already dismissed, so the check is that nothing
        // is showing.
        assertFalse(TestSupport.dialog().isShowing());
    }

    @Test
    public void aboutLinksToTheLicences() throws Exception {
        launch(null, null);
        awaitLoaded();
        // With no playlist data and none saved, the screen shows the no-playlists message.
        assertEquals(text(StringIds.no_playlists), message());

        drawer(ViewIds.navAbout);
        // The About dialog may appear through posted work, so the test waits for it.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog about = ShadowDialog.getLatestDialog();
        // The version line is formatted with "1.0".
        assertEquals(text(StringIds.version_format, "1.0"), ((TextView) about.findViewById(ViewIds.app_version)).getText().toString());
        TextView licences = about.findViewById(ViewIds.licenses);
        Spanned link = (Spanned) licences.getText();
        // Clicks the first link span in the licences text, and the shadow records the activity it
        // starts.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(licences);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Builds the licences screen from exactly the intent the link started.
        Activity screen = Robolectric.buildActivity(LicensesActivity.class, intent).setup().get();
        WebView page = screen.findViewById(ViewIds.licenses_web_view);
        assertEquals("file:///android_asset/open_source_licenses.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = screen.getAssets().open("open_source_licenses.html")) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The bundled licences page must name Picasso and the Apache License.
            assertTrue(html.contains("Picasso") && html.contains("Apache License"));
        }
    }
}
