package ru.bellevio.lib.channel;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Reads an icon map (map.gz): a gzip-compressed, serialized Map of String to String.
 */
public final class StringMapReader {

    public StringMap readMap(InputStream in) throws IOException, ClassNotFoundException {
        Map<?, ?> map = (Map<?, ?>) new ObjectInputStream(new GZIPInputStream(in)).readObject();
        StringMap result = new StringMap();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put((String) entry.getKey(), (String) entry.getValue());
        }
        return result;
    }
}
