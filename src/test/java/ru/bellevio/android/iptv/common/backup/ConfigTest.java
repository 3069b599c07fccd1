/*
 * Round-trips the app's configuration through XML. export builds a ConfigXmlWriter document from
 * the playlists, EPG source and UDP proxy tables plus the selected proxy id. load calls
 * ConfigLoader's loadInBackground directly, so the import runs on the test thread. Tests seed the
 * provider tables and preferences, export, clear or change them, import with a merge mode, and
 * compare the tables and AppSettings read back. LoadResult carries whether the import went through
 * and the list of user-facing messages.
 */
package ru.bellevio.android.iptv.common.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ru.bellevio.android.R;
import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.common.loader.ConfigLoader;
import ru.bellevio.android.iptv.common.loader.LoadResult;
import ru.bellevio.android.iptv.common.provider.PlaylistsContract;
import ru.bellevio.android.iptv.common.provider.TvgSourcesContract;
import ru.bellevio.android.iptv.common.provider.UdpProxiesContract;
import ru.bellevio.android.iptv.common.proxy.ProxyDatabase;
import ru.bellevio.android.iptv.common.proxy.ProxyPreferences;
import ru.bellevio.android.iptv.common.source.EpgSourceUrls;
import ru.bellevio.android.iptv.common.util.AppSettings;

/** The configuration exported to XML and imported back. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private Context context;
    private ContentResolver resolver;
    private File file;

    @Before
    public void setUp() throws Exception {
        context = TestSupport.startApp();
        resolver = context.getContentResolver();
        // One file in the cache directory, overwritten by every export and by each malformed case.
        file = new File(context.getCacheDir(), "config.xml");
    }

    private void addPlaylist(String name, String url, long time) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("playlist_url", url);
        values.put("playlist_access_time", time);
        resolver.insert(PlaylistsContract.getUri(), values);
    }

    /**
     * Reads the given columns of every row, sorted by the first column, as "a|b|c"; the first
     * column must not be null, since StringBuilder rejects a null initial string, while a null in
     * a later column is appended as "null".
     */
    private List<String> rows(Uri uri, String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = resolver.query(uri, columns, null, null, columns[0])) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < columns.length; i++) row.append('|').append(c.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** As ExportTask does it: the three tables into one file, with the selected proxy. */
    private void export() {
        // createDocument must succeed before any section is appended.
        ConfigXmlWriter writer = new ConfigXmlWriter();
        assertTrue(writer.createDocument());
        try (Cursor c = resolver.query(PlaylistsContract.getUri(), null, null, null, null)) {
            writer.appendPlaylists(c);
        }
        try (Cursor c = resolver.query(TvgSourcesContract.getUri(), null, null, null, null)) {
            writer.appendEpgSources(c);
        }
        try (Cursor c = resolver.query(UdpProxiesContract.getUri(), null, null, null, null)) {
            // The selected proxy's id goes with the proxies, so the file records which one was
            // selected.
            writer.appendUdpProxies(c, ProxyPreferences.getProxyId(context));
        }
        assertTrue(writer.save(file.getPath()));
    }

    @SuppressWarnings("unchecked")
    private LoadResult<Boolean, ArrayList<String>> load(int mergeMode) {
        // Calling loadInBackground directly means the result is ready when the call returns; the
        // unchecked cast gives it the shape these tests read.
        return (LoadResult<Boolean, ArrayList<String>>) new ConfigLoader(context, file.getPath(), mergeMode).loadInBackground();
    }

    @Test
    public void exportsAndImportsTheConfiguration() throws Exception {
        addPlaylist("A", "http://host/a.m3u", 100);
        addPlaylist(null, "/sdcard/b.m3u", 200);
        EpgSourceUrls.addUrl(context, "http://host/epg.xml", true);
        EpgSourceUrls.addUrl(context, "http://host/off.xml", false);
        // After import, only the two URLs added above come back; the one given to replaceUrls does
        // not.
        EpgSourceUrls.replaceUrls(context, new String[]{"http://host/own.xml"}, 1);
        long selected = ProxyDatabase.insertProxy(context, "Home", "192.0.2.1", 4022, 1);
        ProxyDatabase.insertProxy(context, null, "192.0.2.2", 1234, 0);
        // Stores Home as the selected proxy, so the export marks it.
        ProxyPreferences.saveProxy(context, selected, "192.0.2.1", 4022, 1);
        export();

        // Empties all three tables and sets the selection to none, so everything checked below
        // must come from the file.
        resolver.delete(PlaylistsContract.getUri(), null, null);
        resolver.delete(TvgSourcesContract.getUri(), null, null);
        resolver.delete(UdpProxiesContract.getUri(), null, null);
        ProxyPreferences.saveProxy(context, 0, null, -1, 1);

        // Mode 0 imports into the emptied tables as they are.
        LoadResult<Boolean, ArrayList<String>> result = load(0);
        assertTrue(result.getData());
        assertEquals(List.of(), result.getError());
        // The nameless playlist comes back with an empty name rather than null, since a null would
        // read "null" through rows.
        assertEquals(List.of("/sdcard/b.m3u||200", "http://host/a.m3u|A|100"),
                rows(PlaylistsContract.getUri(), "playlist_url", "name", "playlist_access_time"));
        // The channels URL is set to b, the imported playlist with the largest access time, 200.
        assertEquals("/sdcard/b.m3u", AppSettings.getInstance(context).getChannelsUrl());
        assertEquals(List.of("http://host/epg.xml|1|2|-1", "http://host/off.xml|0|2|-1"),
                rows(TvgSourcesContract.getUri(), "url", "enabled", "type", "playlist_id"));
        assertEquals(List.of("192.0.2.1|Home|4022|1", "192.0.2.2||1234|0"),
                rows(UdpProxiesContract.getUri(), "host", "name", "port", "type"));
        // Re-inserted rows get new ids, so the restored selection is found by host rather than by
        // the id saved earlier.
        try (Cursor c = resolver.query(UdpProxiesContract.getUri(), new String[]{"_id"}, "host='192.0.2.1'", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(c.getLong(0), ProxyPreferences.getProxyId(context));
        }
        assertEquals("192.0.2.1", AppSettings.getInstance(context).getProxyIpAddress());

        // Sections without a cursor are written empty.
        ConfigXmlWriter writer = new ConfigXmlWriter();
        // A writer given null cursors still writes every section element.
        assertTrue(writer.createDocument());
        writer.appendPlaylists(null);
        writer.appendEpgSources(null);
        writer.appendUdpProxies(null, 0);
        assertTrue(writer.save(file.getPath()));
        // The three sections come out as empty elements just before the root closes.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .endsWith("<Playlists/><EpgSources/><UdpProxies/></IptvConfig>"));
    }

    @Test
    public void mergeModesPlaceImportedPlaylistsAfterOrBeforeTheStoredOnes() {
        addPlaylist("A", "http://host/a.m3u", 100);
        addPlaylist("B", "http://host/b.m3u", 200);
        // The file holds A at 100 and B at 200; every pass below starts from C alone at 150, set
        // as current.
        export();
        for (int mode = 1; mode <= 2; mode++) {
            resolver.delete(PlaylistsContract.getUri(), null, null);
            addPlaylist("C", "http://host/c.m3u", 150);
            AppSettings.getInstance(context).setChannelsUrl("http://host/c.m3u");
            // Mode 1 shifts imported times so the oldest lands one above C: offset 150 - 100 + 1 =
            // 51, giving A 151 and B 251. Mode 2 shifts them so the newest lands one below C:
            // offset 149 - 200 = -51, giving A 49 and B 149.
            assertTrue(load(mode).getData());
            // Rows are sorted by URL here, not by time, so the order stays a, b, c in both modes.
            List<String> times = rows(PlaylistsContract.getUri(), "playlist_url", "playlist_access_time");
            if (mode == 1) {
                // After C: the newest imported playlist is the newest of all, and becomes current.
                assertEquals(List.of("http://host/a.m3u|151", "http://host/b.m3u|251", "http://host/c.m3u|150"), times);
                // The current playlist follows the newest of all: B at 251 in mode 1, C at 150 in
                // mode 2.
                assertEquals("http://host/b.m3u", AppSettings.getInstance(context).getChannelsUrl());
            } else {
                assertEquals(List.of("http://host/a.m3u|49", "http://host/b.m3u|149", "http://host/c.m3u|150"), times);
                assertEquals("http://host/c.m3u", AppSettings.getInstance(context).getChannelsUrl());
            }
        }
    }

    @Test
    public void problemsAreReportedAsText() throws Exception {
        // A wrong root element, a non-numeric version, a higher version and text that is not XML.
        String[][] cases = {
                {"<Other version=\"1\"/>", context.getString(R.string.configFormatError)},
                {"<IptvConfig version=\"x\"/>", context.getString(R.string.configFormatError)},
                {"<IptvConfig version=\"2\"/>", context.getString(R.string.configNewerVersion)},
                {"not xml", context.getString(R.string.configFormatError)},
        };
        // Each case overwrites the file and must fail with exactly one message.
        for (String[] c : cases) {
            Files.write(file.toPath(), c[0].getBytes(StandardCharsets.UTF_8));
            LoadResult<Boolean, ArrayList<String>> result = load(0);
            assertFalse(result.getData());
            assertEquals(List.of(c[1]), result.getError());
        }

        // A proxy of an unknown type is skipped with a warning; the rest is imported.
        Files.write(file.toPath(), ("<IptvConfig version=\"1\"><UdpProxies>"
                + "<UdpProxy><Name/><Host>h</Host><Port>1</Port><Type>7</Type></UdpProxy>"
                + "<UdpProxy><Name/><Host>h</Host><Port>2</Port><Type>0</Type></UdpProxy>"
                + "</UdpProxies></IptvConfig>").getBytes(StandardCharsets.UTF_8));
        // The proxy of type 7 is dropped with one warning, yet the import still reports success.
        LoadResult<Boolean, ArrayList<String>> result = load(0);
        assertTrue(result.getData());
        assertEquals(List.of(context.getString(R.string.configUnknownProxyType)), result.getError());
        // Only the proxy with the known type 0, on port 2, is stored.
        assertEquals(List.of("2"), rows(UdpProxiesContract.getUri(), "port"));
    }
}
