/*
 * Peeks at a stream's leading bytes to recognise gzip, zip or xz data. Each check marks and then
 * resets the stream, so its position is unchanged and the checks can run one after another.
 */
package ru.bellevio.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.tukaani.xz.XZ;

import ru.bellevio.source.DataSource;
import ru.bellevio.source.StreamSource;

public final class StreamSignatures {

    private static long zipLocalHeaderSignature = 0x04034b50L;

    public static boolean isGzip(BufferedInputStream is) throws IOException {
        is.mark(2);
        // Reading little-endian matches GZIP_MAGIC's byte order.
        int signature = new StreamSource(is).readUnsignedShortLE();
        is.reset();
        return (signature == GZIPInputStream.GZIP_MAGIC);
    }

    public static boolean isZip(BufferedInputStream is) throws IOException {
        // The mark limit covers the four bytes read before the reset.
        is.mark(4);
        DataSource source = new StreamSource(is);
        // The first little-endian word is the low half of the signature
        int low = source.readUnsignedShortLE();
        // Example: bytes 50 4B 03 04 give low 0x4B50 and high 0x0304, which combine to 0x04034B50.
        long signature = ((( long ) source.readUnsignedShortLE()) << 16 ) + low & 0xFFFFFFFFL;
        is.reset();
        return (signature == zipLocalHeaderSignature);
    }

    public static boolean isXz(BufferedInputStream is) throws IOException {
        final byte[] buf = new byte[XZ.HEADER_MAGIC.length];
        is.mark(buf.length);
        is.read(buf);
        is.reset();

        return Arrays.equals(XZ.HEADER_MAGIC, buf);
    }

}
