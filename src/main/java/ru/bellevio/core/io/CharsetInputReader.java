/*
 * Reads the first decoded character in the constructor and pushes it back unless it is U+FEFF.
 */
package ru.bellevio.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;

/**
 * Reads a stream in the given charset and drops a byte order mark at its start, so that the
 * first line compares equal to the text it holds.
 */
public final class CharsetInputReader extends PushbackReader {

    private static final int BYTE_ORDER_MARK = 0xFEFF;

    public CharsetInputReader(InputStream stream, String charsetName) throws IOException {
        super(new InputStreamReader(stream, charsetName));
        int first = read();
        // An empty stream gives -1, which is not pushed back, so the reader starts at end of
        // input. Any other first character, such as 'A', is unread and is returned by the first
        // read.
        if (first != -1 && first != BYTE_ORDER_MARK) {
            unread(first);
        }
    }
}
