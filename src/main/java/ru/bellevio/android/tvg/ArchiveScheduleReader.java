/*
 * Reads an archive entry by entry and loads its schedule data into the database. Each .xml entry
 * is imported at once by its own stream loader from the factory. Every other file entry is handed
 * by name to one shared CachedTvgLoader, whose updateDatabase runs once after the whole archive
 * has been read and closed.
 */
package ru.bellevio.android.tvg;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import ru.bellevio.core.archive.ArchiveEntry;
import ru.bellevio.core.archive.ArchiveInput;
import ru.bellevio.core.archive.ArchiveReader;
import ru.bellevio.source.NonClosingInputStream;
import ru.bellevio.util.IoUtils;

public class ArchiveScheduleReader {
    private static final String TAG = "l";
    private final TvgLoaderFactory loaderFactory;
    private final CachedTvgLoader sink;

    public ArchiveScheduleReader(TvgLoaderFactory loaderFactory) {
        this.loaderFactory = loaderFactory;
        this.sink = loaderFactory.createLoader();
    }

    public final void readArchive(InputStream is) throws IOException {
        ArchiveInput reader = new ArchiveReader(is);

        try {
            ArchiveEntry entry;
            while ((entry = reader.nextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }

                String name = entry.getName();

                if (name.endsWith(".xml")) {
                    try {
                        // Each xml entry gets a fresh loader that reads from the archive reader
                        // while it is positioned at this entry. An IOException, including a parse
                        // failure, drops only this entry, and the loop moves on.
                        this.loaderFactory.createStreamLoader(new BufferedInputStream(new NonClosingInputStream(reader))).updateDatabase();
                    } catch (IOException ex) {
                        // entries that are not valid xmltv files are skipped
                    }
                } else {
                    sink.handleStream(name, reader);
                }
            }
        } finally {
            IoUtils.closeQuietly(reader);
        }

        // Reached only when every entry was read without an exception escaping, so the collected
        // non-xml entries are committed once, after the archive is closed.
        sink.updateDatabase();
    }
}
