package ru.bellevio.lib.channel;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads a gzip-compressed serialized {@link StringMap}, such as the icon map {@code map.gz}.
 */
public class StringMapReader {

    /** Does not close the stream. */
    public StringMap readMap(InputStream in) throws IOException, ClassNotFoundException {
        return (StringMap) new ObjectInputStream(new GZIPInputStream(in)).readObject();
    }
}
