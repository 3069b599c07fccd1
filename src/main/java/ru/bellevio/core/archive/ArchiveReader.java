/*
 * Adapts ZipInputStream to ArchiveInput. nextEntry moves the zip stream to the next entry and
 * wraps its name and directory flag. The read methods then return that entry's uncompressed bytes
 * until the entry ends, and close closes the zip stream.
 */
package ru.bellevio.core.archive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a zip archive. Entry names not flagged as UTF-8 are read as CP866, the DOS code page that
 * the Russian-language JTV archives name their channel files in.
 */
public final class ArchiveReader extends ArchiveInput {

    private static final Charset NAME_CHARSET = Charset.forName("CP866");

    private final ZipInputStream zip;

    public ArchiveReader(InputStream in) {
        zip = new ZipInputStream(in, NAME_CHARSET);
    }

    @Override
    public ArchiveEntry nextEntry() throws IOException {
        ZipEntry entry = zip.getNextEntry();
        // getNextEntry gives null once the archive has no more entries, and that null is passed on
        // as the end marker.
        return entry == null ? null : new ArchiveEntry(entry.getName(), entry.isDirectory());
    }

    @Override
    public int read() throws IOException {
        return zip.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return zip.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        zip.close();
    }
}
