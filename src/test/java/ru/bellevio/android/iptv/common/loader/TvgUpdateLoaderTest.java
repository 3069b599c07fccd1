/*
 * Checks that every EPG source listed in a playlist's url-tvg header gets loaded: gzip and xz
 * compressed XMLTV, a zip holding a JTV pair and an XMLTV file, and a plain local file, while one
 * unreachable source is skipped. The payloads are built in memory and served by the local test
 * server, and the playlist goes through DataLoader. After load reports success, reload is called
 * and the test waits for onRefresh before it asks EpgCache what plays now on each channel and
 * reads the programs provider for the schedule that came from JTV.
 */
package ru.bellevio.android.iptv.common.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.XZOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.common.provider.PlaylistsContract;
import ru.bellevio.android.tvg.EpgCache;
import ru.bellevio.android.tvg.provider.ProgramsUri;
import ru.bellevio.playlist.Channel;
import ru.bellevio.schedule.ProgramSlot;

/** The EPG of a playlist loaded through DataLoader's EPG loader. */
@RunWith(RobolectricTestRunner.class)
public class TvgUpdateLoaderTest {

    private static final long HOUR = 3600000L;
    /**
     * Truncated to whole seconds, because the XMLTV times below carry only seconds; for example,
     * 1700000001234 ms becomes 1700000001000. This keeps the offsets from now exact.
     */
    private final long now = System.currentTimeMillis() / 1000 * 1000;
    private Context context;
    private TestSupport.Server server;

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
     * One channel with one programme from start to stop, formatted in UTC with a +0000 offset;
     * Locale.US keeps the digits ASCII whatever the default locale is.
     */
    private static String xmltv(String id, String name, String title, long start, long stop) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "<?xml version=\"1.0\"?><tv><channel id=\"" + id + "\"><display-name>" + name
                + "</display-name></channel><programme start=\"" + format.format(start) + "\" stop=\""
                + format.format(stop) + "\" channel=\"" + id + "\"><title>" + title + "</title></programme></tv>";
    }

    private static byte[] compress(byte[] data, boolean xz) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the gzip or xz trailer before
        // toByteArray is read.
        try (OutputStream out = xz ? new XZOutputStream(bytes, new LZMA2Options()) : new GZIPOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    /**
     * names and contents are parallel arrays of equal length, and entry i holds contents[i].
     */
    private static byte[] zip(String[] names, byte[][] contents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(contents[i]);
            }
        }
        return bytes.toByteArray();
    }

    /** A JTV pair: .ndx records of local-time FILETIME and .pdt offset, .pdt length-prefixed titles. */
    private static byte[][] jtv(long[] starts, String[] titles) {
        // A 2-byte record count, then 12 bytes per record (a short 0, an 8-byte time, a short .pdt
        // offset); three starts give 2 + 36 = 38 bytes, which fills the buffer exactly.
        ByteBuffer ndx = ByteBuffer.allocate(2 + 12 * starts.length).order(ByteOrder.LITTLE_ENDIAN);
        // A fixed 1000 bytes is enough for these short titles; the unused tail is cut off on
        // return.
        ByteBuffer pdt = ByteBuffer.allocate(1000).order(ByteOrder.LITTLE_ENDIAN);
        ndx.putShort((short) starts.length);
        for (int i = 0; i < starts.length; i++) {
            // Records hold local time, so the start is shifted by the default zone's offset at
            // that instant; the loader has to remove the same offset to get back to now.
            long local = starts[i] + TimeZone.getDefault().getOffset(starts[i]);
            // The added constant and the multiplication by 10000 turn milliseconds into the
            // FILETIME count. The offset written is pdt's position before the title, so the
            // records point to 0, to 9 (2 + 7 bytes of "Morning") and to 18.
            ndx.putShort((short) 0).putLong((local + 11644473600000L) * 10000).putShort((short) pdt.position());
            byte[] title = titles[i].getBytes(StandardCharsets.UTF_8);
            pdt.putShort((short) title.length).put(title);
        }
        return new byte[][]{ndx.array(), Arrays.copyOf(pdt.array(), pdt.position())};
    }

    /**
     * Builds a lookup channel from the name and, twice, its lowercase form, the same text the
     * playlist uses as tvg-id.
     */
    private static Channel channel(String name) {
        return new ru.bellevio.playlist.m3u.Channel(0, name, null, null, name.toLowerCase(), name.toLowerCase(), 0, false);
    }

    @Test
    public void loadsTheEpgOfEachFormat() throws Exception {
        // Every XMLTV programme runs from one hour before now to one hour after, so each one is on
        // air at now.
        long start = now - HOUR, stop = now + HOUR;
        server.files.put("/one.xml.gz", compress(xmltv("one", "One", "News", start, stop).getBytes(StandardCharsets.UTF_8), false));
        server.files.put("/three.xml.xz", compress(xmltv("three", "Three", "Film", start, stop).getBytes(StandardCharsets.UTF_8), true));
        // Morning runs from -1 h to +1 h, Evening from +1 h to +2 h, and Night has no later start
        // to end it; the schedule check at the end expects only the first two.
        byte[][] pair = jtv(new long[]{start, stop, stop + HOUR}, new String[]{"Morning", "Evening", "Night"});
        // The JTV pair's base name "Two" is the only link to the playlist's channel Two, and
        // Four.xml shows that XMLTV inside the same archive is read too.
        server.files.put("/jtv.zip", zip(new String[]{"Two.ndx", "Two.pdt", "Four.xml"},
                new byte[][]{pair[0], pair[1], xmltv("four", "Four", "Match", start, stop).getBytes(StandardCharsets.UTF_8)}));
        File plain = new File(context.getCacheDir(), "five.xml");
        // The XMLTV channel id is "5", while the playlist's tvg-id is "five", so Five can only be
        // matched through its display name.
        Files.write(plain.toPath(), xmltv("5", "Five", "Cartoon", start, stop).getBytes(StandardCharsets.UTF_8));
        // A missing source is skipped; the others still load.
        String epg = String.join(",", server.url("/one.xml.gz"), server.url("/missing.xml"),
                server.url("/three.xml.xz"), server.url("/jtv.zip"), plain.toURI().toString());
        StringBuilder m3u = new StringBuilder("#EXTM3U url-tvg=\"" + epg + "\"\n");
        for (String name : new String[]{"One", "Two", "Three", "Four", "Five"}) {
            m3u.append("#EXTINF:0 tvg-id=\"").append(name.toLowerCase()).append("\" tvg-logo=\"")
                    .append(server.url("/logo.png")).append("\",").append(name).append("\nudp://@239.0.0.1:1\n");
        }
        server.files.put("/list.m3u", m3u.toString().getBytes(StandardCharsets.UTF_8));
        ContentValues values = new ContentValues();
        values.put("playlist_url", server.url("/list.m3u"));
        values.put("playlist_access_time", now);
        long id = ContentUris.parseId(context.getContentResolver().insert(PlaylistsContract.getUri(), values));

        // The app's path: a loaded playlist gets its EPG loader, which reload runs.
        DataLoader loader = DataLoader.getInstance(context, new LoadKey(id, server.url("/list.m3u")));
        List<String> events = new ArrayList<>();
        loader.addListener(new LoaderListener() {
            @Override
            public void onLoaded(ChannelLoadResult result) {
                events.add("loaded");
            }

            @Override
            public void onFailed(LoadException exception) {
                events.add("failed");
            }
        });
        loader.addLoadListener(new LoadListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onReset() {
                events.add("reset");
            }
        });
        // reload is called only after "loaded" arrives, and waiting for "refresh" is what shows
        // that the EPG has been written before the queries below.
        loader.load(false);
        TestSupport.await(() -> events.contains("loaded"));
        loader.reload();
        TestSupport.await(() -> events.contains("refresh"));

        EpgCache cache = EpgCache.getInstance(context);
        List<Channel> channels = new ArrayList<>();
        for (String name : new String[]{"One", "Two", "Three", "Four", "Five"}) {
            channels.add(channel(name));
        }
        TreeMap<String, String> playing = new TreeMap<>();
        // The slots are put into a TreeMap keyed by channel name, so the string comparison does
        // not depend on the order getPrograms returns them in.
        for (ProgramSlot slot : cache.getPrograms(channels, now)) {
            playing.put(slot.getChannel().getName(), slot.getTitle());
        }
        // Two shows Morning from JTV, because Morning started an hour ago and runs until an hour
        // from now.
        assertEquals("{Five=Cartoon, Four=Match, One=News, Three=Film, Two=Morning}", playing.toString());

        // The schedule of a channel, found by name in the JTV archive.
        Long channelId = cache.findChannelId(channel("Two"));
        assertNotNull(channelId);
        List<String> schedule = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(ProgramsUri.build(), new String[]{"title", "start_time", "end_time"},
                "channel_id=?", new String[]{String.valueOf(channelId)}, "start_time")) {
            while (c.moveToNext()) {
                // Start and end are written as whole hours relative to now, so Morning reads
                // "-1..1".
                schedule.add(c.getString(0) + " " + (c.getLong(1) - now) / HOUR + ".." + (c.getLong(2) - now) / HOUR);
            }
        }
        // Night is missing: with no following start it has no end time and is not stored.
        assertEquals(List.of("Morning -1..1", "Evening 1..2"), schedule);
    }
}
