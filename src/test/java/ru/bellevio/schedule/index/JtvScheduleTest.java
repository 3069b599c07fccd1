/*
 * Builds JTV schedule files in memory, a .pdt of length-prefixed titles and a .ndx of start times
 * that point into it. The tests check how ScheduleCache, IndexParser and PdtReader read them back:
 * local times, derived end times, title charsets, wrapped 16-bit positions and truncated files.
 */
package ru.bellevio.schedule.index;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.bellevio.playlist.m3u.Channel;
import ru.bellevio.source.ByteArraySource;
import ru.bellevio.source.FileSource;

public class JtvScheduleTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private static ByteBuffer buffer(int size) {
        // Both JTV files store their numbers little-endian.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** .pdt: a header, then per title a 16-bit length and its bytes. */
    private static byte[] pdt(int[] positions, Charset charset, String... titles) {
        ByteBuffer b = buffer(1000).put("JTV 3.x TV Program Data\n\n\n".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < titles.length; i++) {
            byte[] title = titles[i].getBytes(charset);
            // The position recorded is that of the length field, which is what an index entry
            // points to.
            positions[i] = b.position();
            b.putShort((short) title.length).put(title);
        }
        // The buffer is larger than needed, so only the bytes written are kept.
        return Arrays.copyOf(b.array(), b.position());
    }

    /** .ndx: a 16-bit count, then per entry 2 unused bytes, a local FILETIME and a .pdt position. */
    private static byte[] ndx(int count, LocalDateTime[] times, int[] positions) {
        // The count is written apart from the entries, so a test can claim more entries than it
        // supplies.
        ByteBuffer b = buffer(2 + 12 * times.length).putShort((short) count);
        for (int i = 0; i < times.length; i++) {
            // The local time is read as if it were UTC, so the stored FILETIME holds the
            // wall-clock value with no zone applied.
            long ms = times[i].toInstant(ZoneOffset.UTC).toEpochMilli();
            // FILETIME counts 100-ns units from 1601: 11644473600000 ms is the gap from 1601 to
            // 1970, and the factor 10000 turns ms into 100-ns units. The position is cut to 16
            // bits.
            b.putShort((short) 0).putLong((ms + 11644473600000L) * 10000).putShort((short) positions[i]);
        }
        return b.array();
    }

    @Test
    public void windows1251TitlesAndLocalTimes() {
        TimeZone zone = TimeZone.getDefault();
        // With the default zone at +3, local 12:00 is 09:00 UTC; the finally block restores the
        // zone so that later tests see the original one.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        try {
            int[] positions = new int[3];
            byte[] data = pdt(positions, Charset.forName("windows-1251"), "Новости", "Погода", "Кино");
            LocalDateTime noon = LocalDateTime.of(2024, 3, 1, 12, 0);
            byte[] index = ndx(3, new LocalDateTime[] {noon, noon.plusMinutes(30), noon.plusHours(1)}, positions);

            ScheduleCache cache = new ScheduleCache(folder.getRoot());
            // Both files are saved under the name "first", which the Channel looked up below also
            // carries.
            cache.savePdt(new ByteArrayInputStream(data), "first");
            cache.saveIndex(new ByteArrayInputStream(index), "first");
            List<ScheduleEntry> entries = cache.createIndex()
                    .entriesFor(new Channel(0, null, null, null, null, "first", 0, false));

            assertEquals(3, entries.size());
            long[] times = new long[6];
            String[] titles = new String[3];
            for (int i = 0; i < 3; i++) {
                times[2 * i] = entries.get(i).getStartTime();
                times[2 * i + 1] = entries.get(i).getEndTime();
                titles[i] = entries.get(i).getTitle();
            }
            long nine = Instant.parse("2024-03-01T09:00:00Z").toEpochMilli();
            // Each end time is the start of the next entry, and the last entry, with nothing after
            // it, ends at -1.
            assertArrayEquals(new long[] {nine, nine + 1800000, nine + 1800000, nine + 3600000, nine + 3600000, -1}, times);
            assertArrayEquals(new String[] {"Новости", "Погода", "Кино"}, titles);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Positions past 65535 wrap in the 16-bit field; a cut index keeps its whole entries. */
    @Test
    public void wrappedPositionsAndCutIndex() throws Exception {
        LocalDateTime t = LocalDateTime.of(2024, 3, 1, 12, 0);
        // The header claims 3 entries but only 2 follow, and the second position, 100, is below
        // the first.
        byte[] index = ndx(3, new LocalDateTime[] {t, t}, new int[] {65000, 100});

        IndexData data = IndexParser.parse(new ByteArraySource(index));
        assertEquals(2, data.getStartTimes().length);
        // The drop is read as a wrap past 65535: 100 + 65536 = 65636.
        assertArrayEquals(new int[] {65000, 65636}, data.getPositions());
    }

    /** UTF-8 titles are read as such; a title cut by the end of the file reads as empty. */
    @Test
    public void utf8TitlesAndEndOfFile() throws Exception {
        int[] positions = new int[1];
        byte[] data = pdt(positions, StandardCharsets.UTF_8, "Кино");
        File file = folder.newFile();
        // After the title comes a length of 5 with no bytes behind it, so the read at data.length
        // runs past the end of the file.
        Files.write(file.toPath(), buffer(data.length + 2).put(data).putShort((short) 5).array());

        PdtReader reader = new PdtReader(new FileSource(file));
        assertEquals("Кино", reader.readString(positions[0]));
        assertEquals("", reader.readString(data.length));
        reader.close();
    }
}
