package ru.bellevio.core.text;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * Decodes schedule titles that are not UTF-8. JTV files come from Russian-language sources, which
 * write titles in Windows-1251.
 */
public final class ByteArrayDecoder {

    private static final Charset FALLBACK = Charset.forName("windows-1251");

    private ByteArrayDecoder() {
    }

    /** Decodes the first len bytes; a negative len decodes nothing. */
    public static char[] decode(byte[] buf, int len) {
        // Charset.decode replaces unmappable bytes instead of throwing. max keeps the length
        // passed to wrap from going negative, but a len beyond buf.length still makes wrap throw
        // IndexOutOfBoundsException.
        CharBuffer chars = FALLBACK.decode(ByteBuffer.wrap(buf, 0, Math.max(len, 0)));
        // remaining is the decoded length, so the array is exactly as long as the text.
        char[] result = new char[chars.remaining()];
        chars.get(result);
        return result;
    }
}
