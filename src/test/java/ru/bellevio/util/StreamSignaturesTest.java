/*
 * Checks that gzip, xz and zip data are told apart by their leading bytes. The checks must leave
 * the buffered stream where it was, so that the full data can still be read afterwards.
 */
package ru.bellevio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.XZOutputStream;

/** The sniffing XmlScheduleParser does before it hands XMLTV data to the SAX parser. */
public class StreamSignaturesTest {

    private static final byte[] XML = "<?xml version=\"1.0\"?><tv/>".getBytes(StandardCharsets.UTF_8);

    private static byte[] compress(boolean xz) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the compressor in try-with-resources writes its trailer, so the returned bytes
        // form a complete stream.
        try (OutputStream out = xz ? new XZOutputStream(bytes, new LZMA2Options()) : new GZIPOutputStream(bytes)) {
            out.write(XML);
        }
        return bytes.toByteArray();
    }

    /** Checks both signatures, then that the stream still starts with the given bytes. */
    private static void assertSignatures(byte[] data, boolean gzip, boolean xz) throws Exception {
        BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(data));
        assertEquals(gzip, StreamSignatures.isGzip(in));
        assertEquals(xz, StreamSignatures.isXz(in));
        byte[] rest = new byte[data.length];
        // Reading every byte back after both checks shows that the checks peeked without consuming
        // anything.
        assertEquals(data.length, in.read(rest));
        assertArrayEquals(data, rest);
    }

    @Test
    public void plainGzipAndXz() throws Exception {
        assertSignatures(XML, false, false);
        assertSignatures(compress(false), true, false);
        assertSignatures(compress(true), false, true);
    }

    @Test
    public void zip() throws Exception {
        assertTrue(StreamSignatures.isZip(new BufferedInputStream(new ByteArrayInputStream(
                new byte[] {0x50, 0x4B, 0x03, 0x04, 0x14}))));
        // Gzip data does not pass as zip.
        assertFalse(StreamSignatures.isZip(new BufferedInputStream(new ByteArrayInputStream(compress(false)))));
    }
}
