/*
 * Robolectric tests that drive the playlists screen and the settings list through their views,
 * then check what those actions left behind: the rows in the playlists content provider, the
 * channels URL in AppSettings, and the intents handed to the channels screen. Each test starts the
 * app through TestSupport and seeds playlists straight into the provider, with access times that
 * fix their order. It then opens PlaylistsActivity and waits for the list to fill before clicking,
 * because rows appear only after the screen loads them. Dialogs and popup items are reached
 * through TestSupport helpers that act on the one shown last.
 */
package ru.bellevio.android.iptv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.IptvChannelsActivity;
import ru.bellevio.android.iptv.IptvPreferenceActivity;
import ru.bellevio.android.iptv.common.provider.PlaylistsContract;
import ru.bellevio.android.iptv.common.util.AppSettings;

/** The playlists screen, and the settings' entries of the screens that have no other way in. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistScreenTest {
    /**
     * Set by startApp before each test and used for the content resolver and AppSettings.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = TestSupport.startApp();
    }

    /**
     * Inserts one row straight into the provider, bypassing the screen; a null name is stored as
     * given, and the largest access time is the one the screen lists as current.
     */
    private void addPlaylist(String name, String url, long time) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("playlist_url", url);
        values.put("playlist_access_time", time);
        context.getContentResolver().insert(PlaylistsContract.getUri(), values);
    }

    /**
     * Reads every stored playlist, newest access first, as "url|name"; a null name turns into the
     * text "null" through concatenation, as in "/sdcard/b.m3u|null".
     */
    private List<String> playlists() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(PlaylistsContract.getUri(),
                new String[]{"playlist_url", "name"}, null, null, "playlist_access_time DESC")) {
            while (c.moveToNext()) rows.add(c.getString(0) + "|" + c.getString(1));
        }
        return rows;
    }

    /**
     * Reads only the children currently attached to the list, so a row scrolled out of view would
     * be missed; a row that is itself a TextView is read directly, and any other row through its
     * android.R.id.text1 child.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) (row instanceof TextView ? row : row.findViewById(android.R.id.text1))).getText().toString());
        }
        return rows;
    }

    private static AlertDialog dialog() {
        return TestSupport.dialog();
    }

    /** The playlist the channels screen was asked to open: its data and name. */
    private static String opened(Activity activity) {
        // Consumes the next start recorded by Robolectric, so each call sees a different intent;
        // the data URI and the "name" extra are joined so one assertion checks both, and a missing
        // extra reads "null".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IptvChannelsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData() + "|" + intent.getStringExtra("name");
    }

    /**
     * setup() runs create, start and resume, so the screen is live when returned.
     */
    private PlaylistsActivity openPlaylists() {
        return Robolectric.buildActivity(PlaylistsActivity.class).setup().get();
    }

    @Test
    public void theSettingsOpenEachScreen() {
        IptvPreferenceActivity settings = Robolectric.buildActivity(IptvPreferenceActivity.class).setup().get();
        ListView list = settings.getListView();
        List<String> started = new ArrayList<>();
        // Clicks every entry and keeps the component of each activity it starts; entries that
        // start nothing, or start an intent with no component, are skipped.
        for (int i = 0; i < list.getCount(); i++) {
            // The click is performed without a row view, by position and id only.
            list.performItemClick(null, i, list.getItemIdAtPosition(i));
            Intent intent = shadowOf(settings).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) started.add(intent.getComponent().getShortClassName());
        }
        // Only the last five starts are compared, so entries earlier in the list may start other
        // screens; short class names are relative to the app's package.
        assertEquals(List.of(".iptv.common.PlaylistsActivity", ".iptv.common.EpgSourcesActivity",
                ".iptv.common.ProxySetupActivity", ".iptv.common.ExportConfigurationActivity",
                ".iptv.common.ImportConfigurationActivity"), started.subList(started.size() - 5, started.size()));
    }

    @Test
    public void listsOpensEditsAndDeletesPlaylists() throws Exception {
        // Access times 200, 100 and 50 give the order b, A, c: b is shown under "Current playlist"
        // and the rest under "Other playlists", and nameless rows show the file name taken from
        // the URL.
        addPlaylist("A", "http://host/a.m3u", 100);
        addPlaylist(null, "/sdcard/b.m3u", 200);
        addPlaylist(null, "http://host/c.m3u", 50);
        PlaylistsActivity activity = openPlaylists();
        ListView list = activity.findViewById(android.R.id.list);
        // Five children means the two headers plus the three playlists have all been laid out.
        TestSupport.await(() -> list.getChildCount() == 5);
        assertEquals(List.of("Current playlist", "b.m3u", "Other playlists", "A", "c.m3u"), rows(list));

        // Position 3 is A, the first of the other playlists; opening it passes its URL and name to
        // the channels screen.
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        assertEquals("http://host/a.m3u|A", opened(activity));

        // The row's menu button opens a popup; its Edit dialog is prefilled with A's URL.
        list.getChildAt(3).findViewById(ViewIds.playlistMenu).performClick();
        TestSupport.clickPopupItem(activity, "Edit");
        TextView url = dialog().findViewById(ViewIds.url);
        assertEquals("http://host/a.m3u", url.getText().toString());
        url.setText("http://host/a2.m3u");
        ((TextView) dialog().findViewById(ViewIds.name)).setText("A2");
        TestSupport.click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        TestSupport.await(() -> rows(list).contains("A2"));
        // The edit changes A's URL and name in place and leaves the stored order b, A2, c.
        assertEquals(List.of("/sdcard/b.m3u|null", "http://host/a2.m3u|A2", "http://host/c.m3u|null"), playlists());

        // Deleting the current playlist makes the next one current.
        list.getChildAt(1).findViewById(ViewIds.playlistMenu).performClick();
        // This Delete acts on row 1, which is b, the current playlist.
        TestSupport.clickPopupItem(activity, "Delete");
        // Four children: the two headers, A2 and c.
        TestSupport.await(() -> list.getChildCount() == 4);
        assertEquals(List.of("Current playlist", "A2", "Other playlists", "c.m3u"), rows(list));
        assertEquals(List.of("http://host/a2.m3u|A2", "http://host/c.m3u|null"), playlists());
        // The channels URL follows the playlist that became current.
        assertEquals("http://host/a2.m3u", AppSettings.getInstance(context).getChannelsUrl());
    }

    @Test
    public void addsAPlaylistByUrlOrFile() throws Exception {
        PlaylistsActivity activity = openPlaylists();
        View addButton = activity.findViewById(ViewIds.addButton);
        // The button is clicked only once it is shown, after the screen has finished loading.
        TestSupport.await(() -> addButton.isShown());

        addButton.performClick();
        TestSupport.clickPopupItem(activity, "Add URL");
        // Confirming with an empty URL field must start nothing.
        TestSupport.click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertNull(shadowOf(activity).getNextStartedActivity());
        addButton.performClick();
        TestSupport.clickPopupItem(activity, "Add URL");
        ((TextView) dialog().findViewById(ViewIds.url)).setText("http://host/d.m3u");
        ((TextView) dialog().findViewById(ViewIds.name)).setText("D");
        TestSupport.click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // A URL with a name is opened at once in the channels screen.
        assertEquals("http://host/d.m3u|D", opened(activity));

        // A file picked in the file picker, which starts at the storage's root.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file is placed at the storage root, where the picker starts, so it is listed without
        // navigating.
        File file = new File(Environment.getExternalStorageDirectory(), "e.m3u");
        file.createNewFile();
        addButton.performClick();
        TestSupport.clickPopupItem(activity, "Add file");
        // The pick request started by "Add file" is used to build the picker, so the picker runs
        // with the same extras.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        SelectFileActivity picker = Robolectric.buildActivity(SelectFileActivity.class, pick).setup().get();
        BackupScreensTest.clickFile(picker, file);
        // The picker's result is returned to the playlists screen as the result of that pick
        // request, as the system would do it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // A picked file opens as its file URI, with no name.
        assertEquals(Uri.fromFile(file) + "|null", opened(activity));
    }
}
