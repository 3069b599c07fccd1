/*
 * Unzips the stream with GZIP and deserializes one object from it, checking every class name
 * against StringMap and HashMap before that class is loaded.
 */
package ru.bellevio.lib.channel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

/**
 * Reads a gzip-compressed serialized {@link StringMap}, such as the icon map {@code map.gz}.
 */
public class StringMapReader {

    /** Does not close the stream. Classes other than those of a StringMap of strings are refused. */
    public StringMap readMap(InputStream in) throws IOException, ClassNotFoundException {
        // If the root object is a plain HashMap, the class check lets it through but this cast
        // throws ClassCastException.
        return (StringMap) new ObjectInputStream(new GZIPInputStream(in)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // resolveClass runs for every class descriptor in the stream, including HashMap as
                // StringMap's superclass. String values are not checked here, because
                // serialization writes strings in their own form without a class descriptor.
                if (!name.equals(StringMap.class.getName()) && !name.equals(HashMap.class.getName())) {
                    throw new InvalidClassException(name, "not part of an icon map");
                }
                return super.resolveClass(desc);
            }
        }.readObject();
    }
}
