package ru.bellevio.android.tvg.cache;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import ru.bellevio.android.tvg.provider.SourcesUri;
import ru.bellevio.android.tvg.selection.InClauses;

/**
 * Access to the {@code sources} table and to the cached files of the sources.
 */
public final class SourceRepository {
    private final ContentResolver resolver;
    private final FileCache fileCache;

    public SourceRepository(Context ctx) {
        resolver = ctx.getContentResolver();
        fileCache = new FileCache(ctx);
    }

    /**
     * Keeps only the given sources' rows; with none, clears the table.
     */
    private void deleteMissing(ArrayList<SourceStamp> stamps) {
        if (stamps.size() == 0) {
            // No sources to keep, so the whole table goes in one statement. Foreign keys are on,
            // so this also removes the dependent actual_sources, channel_identifiers,
            // channel_names and programs rows.
            resolver.delete(SourcesUri.build(), null, null);
            return;
        }

        Uri uri = SourcesUri.build();
        // The ids to delete are those not kept. A NOT IN per chunk of the kept ids would delete
        // the rows that the other chunks keep.
        HashSet<String> kept = new HashSet<>();
        for (SourceStamp stamp : stamps) {
            kept.add(String.valueOf(stamp.getId()));
        }
        ArrayList<String> stale = new ArrayList<>();
        Cursor cursor = resolver.query(uri, new String[] {"_id"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (!kept.contains(cursor.getString(0))) {
                    stale.add(cursor.getString(0));
                }
            }
            cursor.close();
        }
        String[] ids = stale.toArray(new String[0]);
        for (int offset = 0; offset < ids.length; ) {
            int chunk = Math.min(ids.length - offset, InClauses.MAX_PARAMS);
            String[] sub = new String[chunk];
            for (int i = 0; i < chunk; ++i) {
                sub[i] = ids[offset + i];
            }
            // The placeholder count always matches the bound args: built from the same chunk.
            resolver.delete(uri, "_id IN (" +
                    InClauses.placeholders(chunk) + ')', sub);
            offset += chunk;
        }
    }

    /**
     * Returns the first row for the URL, or null when there is none.
     */
    private SourceStamp findByUrl(String url) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(SourcesUri.build(), new String[] {
                    "_id",
                    "last_modified",
                    "time_zone",
                    "lang",
                    },
                    "url=?",
                    new String[]{String.valueOf(url)},
                    null);

            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            int idx_id = cursor.getColumnIndex("_id");
            int idx_date = cursor.getColumnIndex("last_modified");
            int idx_tz = cursor.getColumnIndex("time_zone");
            int idx_lang = cursor.getColumnIndex("lang");
            return new SourceStamp(
                    cursor.getLong(idx_id),
                    cursor.getLong(idx_date),
                    cursor.getInt(idx_tz),
                    cursor.getString(idx_lang));
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the stored row for the URL, or inserts a fresh row with a zero stamp.
     */
    public SourceStamp getOrCreate(String url) {
        SourceStamp cached = findByUrl(url);
        if (cached != null) {
            return cached;
        }

        ContentValues values = new ContentValues();
        values.put("url", url);
        // Only url and last_modified are set; time_zone takes the column default and lang stays
        // null.
        values.put("last_modified", 0L);
        Uri cacheUri = resolver.insert(SourcesUri.build(), values);
        // The provider's insert throws rather than returning a failed Uri. The new id is the last
        // path segment.
        long cacheId = ContentUris.parseId(cacheUri);
        // The returned stamp carries the device's current timezone and language, not what the row
        // holds, and is unchanged. They reach the row only after setLastModified marks it changed
        // and save runs.
        return new SourceStamp(cacheId);
    }

    public void save(SourceStamp stamp) {
        // An unchanged stamp costs no database write.
        if (!stamp.isChanged()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("last_modified", stamp.getLastModified());
        values.put("time_zone", stamp.getTimeZone());
        values.put("lang", stamp.getLang());
        // The sources/# form makes the provider restrict the update to this id.
        Uri uri = ContentUris.withAppendedId(SourcesUri.build(), stamp.getId());
        resolver.update(uri, values, null, null);
    }

    /**
     * Drops from the cache (rows and files) everything whose source is no longer in
     * {@code urls}.
     */
    public void refresh(String[] urls) {
        // Only URLs that already have a row are kept; unknown URLs are skipped, not created.
        ArrayList<SourceStamp> stamps = new ArrayList<>(urls.length);
        for (int i = 0; i < urls.length; ++i) {
            SourceStamp stamp = findByUrl(urls[i]);
            if (stamp != null) {
                stamps.add(stamp);
            }
        }
        // Files are removed first, by the ids read above; then the rows of every other source are
        // deleted.
        fileCache.deleteStale(stamps);
        deleteMissing(stamps);
    }

    public File getFile(SourceStamp stamp) {
        return fileCache.getFile(stamp);
    }

    /** Forgets a single source: deletes its cached file and its stored row, if any. */
    public void removeByUrl(String sourceUrl) {
        SourceStamp stamp = findByUrl(sourceUrl);
        if (stamp != null) {
            fileCache.delete(stamp);
        }
        // The row delete runs even when no row was found, and then matches nothing.
        resolver.delete(SourcesUri.build(),
                "url=?", new String[] {sourceUrl});
    }
}
