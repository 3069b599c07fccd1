package ru.bellevio.core.archive;

import java.io.IOException;
import java.io.InputStream;

/**
 * An archive read entry by entry: after nextEntry, reading gives that entry's bytes.
 */
public abstract class ArchiveInput extends InputStream {

    /**
     * Moves to the next entry; null after the last one.
     */
    public abstract ArchiveEntry nextEntry() throws IOException;
}
