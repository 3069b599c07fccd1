/*
 * Opens each configured schedule source and imports it into the database. For every url, a
 * SourceStamp is fetched from the SourceRepository, and a stream is opened from a local file, a
 * cached copy or the network. The stamp's last-modified time is set from whichever of these was
 * used. The stream then goes to an archive reader for zip data, or to a single stream loader
 * otherwise. The stamp is saved only after a successful import, and a url that fails is logged
 * without stopping the others.
 */
package ru.bellevio.android.tvg;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import ru.bellevio.android.tvg.cache.SourceRepository;
import ru.bellevio.android.tvg.cache.SourceStamp;
import ru.bellevio.source.EofGuardInputStream;
import ru.bellevio.util.IoUtils;
import ru.bellevio.util.StreamSignatures;
import ru.bellevio.util.UrlUtils;

public class ScheduleLoader {

    private static final String TAG = "j";

    private final TvgLoaderFactory loaderFactory;
    private final SourceRepository cache;

    public ScheduleLoader(Context context, TvgLoaderFactory loaderFactory) {
        this.loaderFactory = loaderFactory;
        cache = new SourceRepository(context);
    }

    /**
     * Prefers the cached file, refreshed through downloadLastModified against the stamp's previous
     * time. When there is no cached file, or any exception occurs there, it falls back to a direct
     * connection whose Last-Modified value becomes the stamp's time.
     */
    private BufferedInputStream openStream(String correctUrl, SourceStamp sourceStamp) throws IOException, URISyntaxException {
        URL url = UrlUtils.toUrl(correctUrl);
        try {
            File file = cache.getFile(sourceStamp);

            if (file != null) {
                long retrievedModified = IoUtils.downloadLastModified(file, url, sourceStamp.getLastModified());
                sourceStamp.setLastModified(retrievedModified);
                return new BufferedInputStream(new FileInputStream(file));
            }
        } catch (Exception ignore) {
            // fall back to loading from the url
        }

        URLConnection connection = IoUtils.openConnection(url);
        connection.connect();
        long lastModifiedSince = connection.getLastModified();
        sourceStamp.setLastModified(lastModifiedSince);
        InputStream inputStream = new EofGuardInputStream(connection.getInputStream());
        return new BufferedInputStream(inputStream);
    }

    public final void loadAll(String[] urls) {
        for (int i=0; i < urls.length; ++i) {
            String correctUrl = urls[i];
            // Urls ending in .rar are always skipped.
            if (correctUrl.endsWith(".rar")) {
                continue;
            }

            try {
                SourceStamp sourceStamp = cache.getOrCreate(correctUrl);
                BufferedInputStream is = null;
                try {
                    if (URLUtil.isFileUrl(correctUrl)) {
                        File file = new File(new URI(correctUrl));
                        sourceStamp.setLastModified(file.lastModified());
                        is = new BufferedInputStream(new FileInputStream(file));
                    } else {
                        is = openStream(correctUrl, sourceStamp);
                    }

                    // The factory must hold the current source before any loader is created from
                    // it, including those made inside ArchiveScheduleReader.
                    loaderFactory.setSource(sourceStamp);

                    if(StreamSignatures.isZip(is)) {
                        new ArchiveScheduleReader(this.loaderFactory).readArchive(is);
                    } else {
                        loaderFactory.createStreamLoader(is).updateDatabase();
                    }

                    // Reached only when the import completed, so a failed load keeps the
                    // previously saved stamp.
                    cache.save(sourceStamp);

                } finally {
                    IoUtils.closeQuietly(is);
                }
            } catch (Exception ex) {
                Log.w(TAG, "Tvg loading failed for " + correctUrl, ex);
            }
        }
    }
}
