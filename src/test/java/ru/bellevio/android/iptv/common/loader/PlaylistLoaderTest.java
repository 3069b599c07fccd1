/*
 * Checks that DataLoader loads a playlist from an HTTP URL or a local file into the channels
 * provider, and that it reports either a ChannelLoadResult or a LoadException to its listener.
 * Each test inserts a history row, builds a LoadKey from the row id and location, and calls load,
 * which blocks until the listener has recorded something. The local TestSupport.Server serves
 * playlist bytes from its files map and counts requests in hits. The listener, the results list
 * and loadedKey are shared by all load calls in a test, so the loads must run one after another.
 */
package ru.bellevio.android.iptv.common.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.common.provider.ChannelsContract;
import ru.bellevio.android.iptv.common.provider.PlaylistsContract;
import ru.bellevio.android.iptv.common.source.EpgSourceUrls;

/** A playlist loaded into the database through DataLoader. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistLoaderTest {

    private Context context;
    private TestSupport.Server server;
    /**
     * Written by the listener on the loader's thread and read by load; it is cleared before each
     * load, so its first entry belongs to that call.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Success and failure go into one list, so callers cast the returned Object to the type they
     * expect; an unexpected outcome fails the test with ClassCastException.
     */
    private final LoaderListener listener = new LoaderListener() {
        @Override
        public void onLoaded(ChannelLoadResult result) {
            results.add(result);
        }

        @Override
        public void onFailed(LoadException exception) {
            results.add(exception);
        }
    };

    @Before
    public void setUp() throws Exception {
        context = TestSupport.startApp();
        server = new TestSupport.Server();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Inserts a history row with access time 1 and returns the id parsed from the returned URI;
     * that id and the same location form the LoadKey.
     */
    private long addPlaylist(String url) {
        ContentValues values = new ContentValues();
        values.put("playlist_url", url);
        values.put("playlist_access_time", 1);
        return ContentUris.parseId(context.getContentResolver().insert(PlaylistsContract.getUri(), values));
    }

    /**
     * The last key passed to load, used to tell a repeat of the same key from a new one.
     */
    private LoadKey loadedKey;

    /** Loads through a new PlaylistLoader, as the app does for a new key or after a reset. */
    private Object load(LoadKey key, boolean force) throws InterruptedException {
        // In loadsAPlaylistFromItsUrl every load after the first uses the same key, so those loads
        // go through reset(); every other load here uses a new key and getInstance.
        DataLoader loader = key.equals(loadedKey) ? DataLoader.reset() : DataLoader.getInstance(context, key);
        loadedKey = key;
        loader.addListener(listener);
        // Clearing after addListener but before load(force) keeps an earlier call's result out,
        // and cannot drop one this call has already delivered.
        results.clear();
        loader.load(force);
        // Polls until the listener has fired; only the first entry is returned and any later ones
        // are ignored.
        TestSupport.await(() -> !results.isEmpty());
        return results.get(0);
    }

    private List<String> channels(long playlistId) {
        List<String> names = new ArrayList<>();
        // Rows are ordered by number, so the list follows playlist order.
        try (Cursor c = context.getContentResolver().query(ChannelsContract.getUri(),
                new String[]{"name", "category", "tvg_id", "logo"}, "playlist_id=?",
                new String[]{String.valueOf(playlistId)}, "number")) {
            while (c.moveToNext()) {
                // A null column is appended as the text "null", which the XSPF test relies on for
                // missing category and tvg_id.
                names.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
            }
        }
        return names;
    }

    /**
     * Builds an M3U whose url-tvg header points at the server's /epg.xml, with one entry per name.
     * For example, "One" gives tvg-id "one", the logo /One.png, the group News and the stream
     * /One, which later reads back as "One|News|one|<server>/One.png".
     */
    private String m3u(String... channels) {
        StringBuilder sb = new StringBuilder("#EXTM3U url-tvg=\"" + server.url("/epg.xml") + "\"\n");
        for (String channel : channels) {
            sb.append("#EXTINF:0 tvg-id=\"").append(channel.toLowerCase()).append("\" tvg-logo=\"")
                    .append(server.url("/" + channel + ".png")).append("\" group-title=\"News\",")
                    .append(channel).append('\n').append(server.url("/" + channel)).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void loadsAPlaylistFromItsUrl() throws Exception {
        String url = server.url("/list.m3u");
        server.files.put("/list.m3u", m3u("One", "Two").getBytes(StandardCharsets.UTF_8));
        long id = addPlaylist(url);
        LoadKey key = new LoadKey(id, url);

        ChannelLoadResult result = (ChannelLoadResult) load(key, false);
        assertEquals(id, result.getPlaylistId());
        assertEquals(List.of("One|News|one|" + server.url("/One.png"), "Two|News|two|" + server.url("/Two.png")),
                channels(id));
        // The url-tvg header is stored as exactly one enabled source of type 1 tied to this
        // playlist id.
        assertArrayEquals(new String[]{server.url("/epg.xml")},
                EpgSourceUrls.queryUrls(context, "type=1 AND enabled=1 AND playlist_id=" + id, null));

        // Updated less than 24 h ago: the stored channels serve without a download.
        server.files.put("/list.m3u", m3u("Three").getBytes(StandardCharsets.UTF_8));
        // A snapshot of the request counter; an equal count after the next load shows that the
        // server was never contacted.
        int hits = server.hits.get();
        assertFalse(((ChannelLoadResult) load(key, false)).isUpdateRequired());
        assertEquals(hits, server.hits.get());
        // Still the two stored channels, not the single channel of the replaced file.
        assertEquals(2, channels(id).size());

        // Forced: downloaded again, and the channels replaced.
        load(key, true);
        assertEquals(List.of("Three|News|three|" + server.url("/Three.png")), channels(id));

        // A failed download keeps the stored channels and reports them.
        server.files.remove("/list.m3u");
        // With the file removed, the forced download fails, yet a ChannelLoadResult comes back
        // with isUpdateRequired set instead of an exception.
        result = (ChannelLoadResult) load(key, true);
        assertTrue(result.isUpdateRequired());
        assertEquals(1, channels(id).size());
    }

    @Test
    public void loadsAPlaylistFromAFile() throws Exception {
        // XSPF: a track without a title takes its location as name, as an M3U URL line does; one
        // without a location is left out.
        File file = new File(context.getCacheDir(), "list.xspf");
        String logo = server.url("/logo.png");
        Files.write(file.toPath(), ("<playlist xmlns=\"http://xspf.org/ns/0/\"><trackList>"
                + "<track><location>udp://@239.0.0.1:1</location><title>One</title><image>" + logo + "</image></track>"
                + "<track><location>udp://@239.0.0.2:1</location><image>" + logo + "</image></track>"
                + "<track><title>Nowhere</title><image>" + logo + "</image></track>"
                + "</trackList></playlist>").getBytes(StandardCharsets.UTF_8));
        // The plain path goes into playlist_url, the same column that holds URLs.
        long id = addPlaylist(file.getPath());

        assertEquals(id, ((ChannelLoadResult) load(new LoadKey(id, file.getPath()), false)).getPlaylistId());
        // Category and tvg_id are null because these tracks carry neither, and the track without a
        // location does not appear.
        assertEquals(List.of("One|null|null|" + logo, "udp://@239.0.0.2:1|null|null|" + logo), channels(id));
    }

    @Test
    public void failuresNameTheirSource() throws Exception {
        String url = server.url("/missing.m3u");
        // The server has no file at this path, so the failure is a UrlLoadException that names the
        // URL and wraps a FileNotFoundException.
        UrlLoadException urlError = (UrlLoadException) load(new LoadKey(addPlaylist(url), url), false);
        assertEquals(url, urlError.getUrl());
        assertTrue(urlError.getCause() instanceof FileNotFoundException);

        String path = new File(context.getCacheDir(), "missing.m3u").getPath();
        // A missing local path gives a FileLoadException that names the path instead of a URL.
        FileLoadException fileError = (FileLoadException) load(new LoadKey(addPlaylist(path), path), false);
        assertEquals(path, fileError.getPath());
        assertTrue(fileError.getCause() instanceof FileNotFoundException);
    }
}
