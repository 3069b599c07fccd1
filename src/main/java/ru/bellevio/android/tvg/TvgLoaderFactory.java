/*
 * Builds schedule loaders that share one content resolver, one alias reader, a batch size of 100
 * and a processing timestamp taken when the factory is created. createLoader returns a
 * CachedTvgLoader on a jtv cache directory, and createStreamLoader returns an XmlScheduleParser
 * over a stream. setSource must be called before either, because both pass on the current source
 * stamp, whose id the base writer's constructor reads.
 */
package ru.bellevio.android.tvg;

import android.content.ContentResolver;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;

import ru.bellevio.android.tvg.cache.SourceStamp;
import ru.bellevio.epg.alias.AliasReader;
import ru.bellevio.util.IoUtils;

public final class TvgLoaderFactory {

    private final ContentResolver contentResolver;
    private final AliasReader aliasReader;
    private final File tmpCacheDir;
    private final int batchSize;
    /**
     * Fixed when the factory is built, so every loader it makes computes the same retention
     * boundary.
     */
    private long processingTimestamp = System.currentTimeMillis();
    private SourceStamp sourceStamp;

    public TvgLoaderFactory(Context context, AliasReader aliasReader) {
        this.contentResolver = context.getContentResolver();
        this.aliasReader = aliasReader;
        // The directory is emptied each time a factory is built, or created if it is absent, so
        // files from earlier runs do not leak into a new import.
        File cacheFile = new File(context.getCacheDir(), "jtv");
        if (cacheFile.exists()) {
            IoUtils.deleteChildren(cacheFile);
        } else {
            cacheFile.mkdirs();
        }
        this.tmpCacheDir = cacheFile;
        this.batchSize = 100;
    }

    public final CachedTvgLoader createLoader() {
        return new CachedTvgLoader(this.contentResolver, this.aliasReader, this.sourceStamp, this.tmpCacheDir, this.batchSize, this.processingTimestamp);
    }

    public final XmlScheduleParser createStreamLoader(BufferedInputStream inputStream) {
        return new XmlScheduleParser(this.contentResolver, this.aliasReader, this.sourceStamp, inputStream, this.batchSize, this.processingTimestamp);
    }

    public final void setSource(SourceStamp sourceStamp) {
        this.sourceStamp = sourceStamp;
    }
}
