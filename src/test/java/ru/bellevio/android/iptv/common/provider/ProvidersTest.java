/*
 * Runs both content providers through a ContentResolver: the IPTV provider (playlists, channels
 * joined with their preferences, EPG sources, UDP proxies) and the TVG provider (sources, channel
 * identifiers, names, programs). The tests check URI routing and MIME types, returned ids and row
 * counts, change notifications, that a failed channel batch leaves no rows, the exceptions for
 * unsupported URI and operation pairs, and foreign-key cascades. Each test starts from a fresh app
 * created by TestSupport.startApp.
 */
package ru.bellevio.android.iptv.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ru.bellevio.android.TestSupport;
import ru.bellevio.android.tvg.provider.ActualSourcesUri;
import ru.bellevio.android.tvg.provider.ChannelIdentifiersUri;
import ru.bellevio.android.tvg.provider.ChannelNamesUri;
import ru.bellevio.android.tvg.provider.ProgramsUri;
import ru.bellevio.android.tvg.provider.SourcesUri;

/** Both providers as the manifest registers them. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        resolver = TestSupport.startApp().getContentResolver();
    }

    /**
     * Takes name and value pairs: null becomes putNull, a String is stored as text, and any other
     * Number is stored as a long. A value of another type throws ClassCastException, and an odd
     * argument count throws ArrayIndexOutOfBoundsException.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value == null) v.putNull((String) pairs[i]);
            else if (value instanceof String) v.put((String) pairs[i], (String) value);
            else v.put((String) pairs[i], ((Number) value).longValue());
        }
        return v;
    }

    /**
     * Asserts that at least one row matches and returns the first row's column as text; there are
     * no selection arguments, so callers write literals into the selection.
     */
    private String single(Uri uri, String column, String selection) {
        try (Cursor c = resolver.query(uri, new String[]{column}, selection, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    private int count(Uri uri, String selection) {
        try (Cursor c = resolver.query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void iptvProviderUris() {
        assertEquals("ru.bellevio.android.iptv", IptvProvider.getAuthority());
        // The returned item URI carries the new id, and it serves the queries and the MIME type
        // check below.
        Uri playlist = resolver.insert(PlaylistsContract.getUri(),
                values("playlist_url", "http://host/a.m3u", "playlist_access_time", 5));
        long id = ContentUris.parseId(playlist);
        assertEquals(1, resolver.update(PlaylistsContract.getUriForId(id), values("name", "A"), null, null));
        assertEquals("A", single(playlist, "name", null));
        // update_time was never given, yet it reads back as 0.
        assertEquals("0", single(playlist, "update_time", null));

        // bulkInsert returns the number of rows it inserted.
        assertEquals(2, resolver.bulkInsert(ChannelsContract.getUri(), new ContentValues[]{
                values("url", "udp://1", "number", 1, "name", "One", "category", "News", "logo", "l1",
                        "tvg_shift", 0, "playlist_id", id),
                values("url", "udp://2", "number", 2, "name", "Two", "category", "News", "logo", "l2",
                        "tvg_shift", 0, "playlist_id", id)}));
        resolver.insert(ChannelPreferencesContract.getUri(), values("channel_name", "ONE", "logo_uri", "mine", "favorite", 1));
        resolver.insert(VideoPreferencesContract.getUri(), values("url", "UDP://2", "aspect_ratio", 3));
        assertEquals("mine", single(ChannelsContract.getUri(), "logo", "name='One'"));
        assertEquals("1", single(ChannelsContract.getUri(), "favorite", "name='One'"));
        // Two has no logo preference, so its own logo stays.
        assertEquals("l2", single(ChannelsContract.getUri(), "logo", "name='Two'"));
        assertEquals("3", single(ChannelsContract.getUri(), "aspect_ratio", "name='Two'"));
        // The groups path returns one row per category: two News channels give a count of 1.
        assertEquals(1, count(Uri.withAppendedPath(ChannelsContract.getUri(), "groups"), null));

        Uri source = resolver.insert(TvgSourcesContract.getUri(),
                values("url", "http://e", "type", 2, "enabled", 1, "playlist_id", -1));
        // The item URI of a new EPG source supports update and delete, and each touches exactly
        // one row.
        assertEquals(1, resolver.update(source, values("enabled", 0), null, null));
        assertEquals(1, resolver.delete(source, null, null));
        Uri proxy = resolver.insert(UdpProxiesContract.getUri(), values("host", "h", "port", 1, "type", 0));
        assertEquals(1, resolver.update(proxy, values("port", 2), null, null));
        assertEquals("2", single(UdpProxiesContract.getUri(), "port", null));
        assertEquals(1, resolver.delete(proxy, null, null));

        assertEquals("vnd.android.cursor.item/vnd.iptv.playlist", resolver.getType(playlist));
        // The channels are deleted by playlist_id before the playlist row itself.
        assertEquals(2, resolver.delete(ChannelsContract.getUri(), "playlist_id=" + id, null));
        assertEquals(1, resolver.delete(playlist, null, null));
    }

    /**
     * A one-element array lets the anonymous observer record the change; with notifyForDescendants
     * false, only changes to exactly this URI are seen.
     */
    private boolean[] observe(Uri uri) {
        boolean[] changed = {false};
        resolver.registerContentObserver(uri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        return changed;
    }

    @Test
    public void preferenceWritesNotifyChannels() {
        boolean[] changed = observe(ChannelsContract.getUri());
        // A write to channel preferences notifies observers of the channels URI, since channel
        // rows show preference columns.
        resolver.insert(ChannelPreferencesContract.getUri(), values("channel_name", "x", "favorite", 1));
        // Notifications are delivered through the main looper, so it is idled before the flag is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(changed[0]);
    }

    @Test
    public void channelsBulkInsertKeepsNoRowOfAFailedBatch() {
        // The second row has a null name and makes the batch throw; the count of 0 shows that the
        // valid first row was not kept either.
        assertThrows(RuntimeException.class, () -> resolver.bulkInsert(ChannelsContract.getUri(), new ContentValues[]{
                values("url", "u", "number", 1, "name", "ok", "tvg_shift", 0),
                values("url", "u", "number", 2, "name", null, "tvg_shift", 0)}));
        assertEquals(0, count(ChannelsContract.getUri(), null));
    }

    @Test
    public void unsupportedOperationsThrow() {
        // Each call pairs a URI with an operation that URI does not support; all of them throw
        // IllegalArgumentException except getType on the proxies table, which throws
        // UnsupportedOperationException.
        Uri channel = ChannelsContract.getUriForId(1);
        ContentValues v = values("x", 1);
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(ChannelsContract.getUri(), v));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(ChannelsContract.getUri(), v, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(channel, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(Uri.parse("content://" + IptvProvider.getAuthority() + "/tvg_urls"), v, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(ChannelPreferencesContract.getUri(), null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(TvgSourcesContract.getUriForId(1), null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.getType(UdpProxiesContract.getUri()));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(ProgramsUri.build(), v));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(ChannelIdentifiersUri.build(), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(ActualSourcesUri.build(), v, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(ContentUris.withAppendedId(SourcesUri.build(), 1), null, null, null, null));
    }

    @Test
    public void tvgProviderUris() {
        assertEquals("ru.bellevio.android.tvg", ru.bellevio.android.tvg.provider.TvgProvider.getAuthority());
        Uri source = resolver.insert(SourcesUri.build(), values("url", "http://e", "last_modified", 0));
        long sourceId = ContentUris.parseId(source);
        // Updating through the item URI returns 1, and the new value reads back through the table
        // URI.
        assertEquals(1, resolver.update(source, values("last_modified", 7), null, null));
        assertEquals("7", single(SourcesUri.build(), "last_modified", null));
        resolver.insert(ActualSourcesUri.build(), values("source_id", sourceId));
        Uri channel = resolver.insert(ChannelIdentifiersUri.build(),
                values("string_id", "one", "source_id", sourceId, "last_modified", 0));
        long channelId = ContentUris.parseId(channel);
        assertEquals(1, resolver.update(channel, values("last_modified", 7), null, null));
        // The observers are registered just before the bulk inserts whose notifications they wait
        // for.
        boolean[] namesChanged = observe(ChannelNamesUri.build()), programsChanged = observe(ProgramsUri.build());
        assertEquals(2, resolver.bulkInsert(ChannelNamesUri.build(), new ContentValues[]{
                values("name", "One", "channel_id", channelId), values("name", "First", "channel_id", channelId)}));
        assertEquals(1, resolver.bulkInsert(ProgramsUri.build(), new ContentValues[]{
                values("channel_id", channelId, "start_time", 1, "end_time", 2, "title", "News", "icon", null)}));
        // An icon given as null stays null when read back.
        assertNull(single(ProgramsUri.build(), "icon", null));
        ShadowLooper.idleMainLooper();
        assertTrue(namesChanged[0] && programsChanged[0]);
        // Of the two names, only "One" matches 'one', so the name comparison ignores case.
        assertEquals(1, count(ChannelNamesUri.build(), "name='one'"));
        // The TVG provider returns no MIME type for a source item.
        assertNull(resolver.getType(source));

        // Foreign keys are on: deleting the source removes everything that hangs off it.
        assertEquals(1, resolver.delete(SourcesUri.build(), null, null));
        assertEquals(0, count(ActualSourcesUri.build(), null));
        assertEquals(0, count(ChannelNamesUri.build(), null));
        assertEquals(0, count(ProgramsUri.build(), null));
    }
}
