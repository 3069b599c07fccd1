/*
 * Checks PlaylistManager's recent-playlist history (saving with a size cap, moving an entry back
 * to the top, editing, deleting and truncating), its display-name rule, and PreferenceWriter's
 * case-insensitive per-channel upserts. Every result is read back through the IPTV provider. Most
 * writes finish on a writer thread, so the checks after them poll with TestSupport.await instead
 * of reading once.
 */
package ru.bellevio.android.iptv.common.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.common.util.AppSettings;

/** Playlist history and per-channel preferences. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        context = TestSupport.startApp();
        resolver = context.getContentResolver();
    }

    /**
     * Joins each row's columns with '|', writing a null column as "null"; String.valueOf handles a
     * null first column the same way.
     */
    private List<String> rows(Uri uri, String order, String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = resolver.query(uri, columns, null, null, order)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(String.valueOf(c.getString(0)));
                for (int i = 1; i < columns.length; i++) row.append('|').append(c.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private List<String> history() {
        // Newest first, as url|name|update_time.
        return rows(PlaylistsContract.getUri(), "playlist_access_time DESC", "playlist_url", "name", "update_time");
    }

    /**
     * Expects the URL to be present: the moveToFirst result is ignored, so a missing row makes
     * getLong throw.
     */
    private long idOf(String url) {
        try (Cursor c = resolver.query(PlaylistsContract.getUri(), new String[]{"_id"}, "playlist_url=?", new String[]{url}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void keepsThePlaylistHistory() throws Exception {
        PlaylistManager manager = PlaylistManager.getInstance(context);
        String[] urls = {"http://host/a.m3u", "http://host/b.m3u", "http://host/c.m3u"};
        for (String url : urls) {
            // Each save passes a limit of 2, and only the b entry gets a name.
            manager.saveRecentPlaylist(url, url.endsWith("b.m3u") ? "B" : null, 2);
            // Waiting for each insert to land and then sleeping keeps the saves apart in time, so
            // ordering by playlist_access_time has a single answer.
            TestSupport.await(() -> history().get(0).startsWith(url));
            Thread.sleep(2);
        }
        // The history is cut to two after the insert, on the writer's thread.
        TestSupport.await(() -> history().equals(List.of("http://host/c.m3u|null|0", "http://host/b.m3u|B|0")));
        // The last playlist saved also becomes the channels URL in AppSettings.
        assertEquals("http://host/c.m3u", AppSettings.getInstance(context).getChannelsUrl());

        // Saving again moves it to the top and keeps its name.
        manager.saveRecentPlaylist("http://host/b.m3u", null, PlaylistManager.noLimit);
        TestSupport.await(() -> history().get(0).startsWith("http://host/b.m3u"));

        ContentValues updated = new ContentValues();
        updated.put("update_time", 5);
        // update_time is set to 5 first; the expected "|D|0" shows that updatePlaylist with true
        // puts it back to 0 and also replaces the URL and name.
        resolver.update(PlaylistsContract.getUriForId(idOf("http://host/c.m3u")), updated, null, null);
        manager.updatePlaylist(idOf("http://host/c.m3u"), "http://host/d.m3u", "D", true);
        TestSupport.await(() -> history().contains("http://host/d.m3u|D|0"));

        manager.deletePlaylist(idOf("http://host/b.m3u"));
        TestSupport.await(() -> history().equals(List.of("http://host/d.m3u|D|0")));
        // Checked without await, so truncateHistory(0) has already emptied the history when it
        // returns.
        manager.truncateHistory(0);
        assertEquals(List.of(), history());
    }

    @Test
    public void playlistNames() {
        // A non-empty name wins; when the name is empty or null, the last path segment is used,
        // then the host, and an empty URL gives an empty name.
        assertEquals("Mine", PlaylistManager.getPlaylistName("http://host/lists/tv.m3u", "Mine"));
        assertEquals("tv.m3u", PlaylistManager.getPlaylistName("http://host/lists/tv.m3u", ""));
        assertEquals("host", PlaylistManager.getPlaylistName("http://host/", null));
        assertEquals("", PlaylistManager.getPlaylistName("", null));
    }

    @Test
    public void writesChannelPreferences() throws Exception {
        ContentValues channel = new ContentValues();
        channel.put("url", "udp://1");
        channel.put("number", 1);
        channel.put("name", "One");
        channel.put("logo", "playlist.png");
        channel.put("tvg_shift", 0);
        // A single channel row that has its own playlist logo and no playlist_id.
        resolver.bulkInsert(ChannelsContract.getUri(), new ContentValues[]{channel});
        String[] columns = {"logo", "favorite", "parental_control", "codec"};

        PreferenceWriter writer = new PreferenceWriter(context);
        // The keys differ in case ("one", "ONE", "One"), and setIntColumn is keyed by the stream
        // URL; the final setFavorite false overrides the earlier true.
        writer.setFavorite("one", true);
        writer.setParentalControl("ONE", true);
        writer.setLogo("One", Uri.parse("file:///mine.png"));
        writer.setIntColumn("udp://1", "codec", 2);
        writer.setFavorite("One", false);
        // One joined row: every upsert found the channel's one preference row, matched ignoring case.
        TestSupport.await(() -> rows(ChannelsContract.getUri(), null, columns).equals(List.of("file:///mine.png|0|1|2")));

        // Only the custom logo is removed, so the playlist's logo shows through again while
        // favorite, parental control and codec stay.
        writer.clearLogos();
        TestSupport.await(() -> rows(ChannelsContract.getUri(), null, columns).equals(List.of("playlist.png|0|1|2")));
    }
}
