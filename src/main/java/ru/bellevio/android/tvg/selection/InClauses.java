package ru.bellevio.android.tvg.selection;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Chunking helpers for SQLite's cap on host parameters ({@code SQLITE_MAX_VARIABLE_NUMBER}).
 */
public final class InClauses {
    /** Maximum number of bound values per statement. */
    public static final int MAX_PARAMS = 999;

    /**
     * Runs {@code resolver.update} setting {@code values} on {@code column IN (ids)}, split
     * into chunks small enough for the parameter cap (the {@code WHERE} takes one bind per
     * id, the {@code SET} takes one per value). Returns the total rows updated.
     */
    public static int updateWithIds(ContentResolver resolver, Uri uri, ContentValues values,
                                    String column, long[] ids) {
        int count = 0;
        for (int offset = 0; offset < ids.length; ) {
            // Each statement binds one arg per SET value plus one per id. With 3 values a chunk
            // holds up to 996 ids, so 2500 ids go as 996, 996 and 508.
            int chunk = Math.min(ids.length - offset, MAX_PARAMS - values.size());
            String[] sub = new String[chunk];
            for (int i = 0; i < chunk; ++i) {
                sub[i] = String.valueOf(ids[offset + i]);
            }
            // The placeholder count always matches the bound args: built from the same chunk.
            count += resolver.update(uri, values,
                    column + " IN (" + placeholders(chunk) + ')', sub);
            offset += chunk;
        }
        // Sum over all chunks; each chunk is its own update call, not one transaction.
        return count;
    }

    /** {@code count} SQL placeholders joined by commas ({@code ""} for {@code count == 0}). */
    public static String placeholders(int count) {
        // Zero yields an empty string, so the caller's clause becomes "IN ()".
        if (count == 0) {
            return "";
        }
        // placeholders(3) gives "?,?,?".
        StringBuilder sb = new StringBuilder("?");
        for (int i = 1; i < count; ++i) {
            sb.append(",?");
        }
        return sb.toString();
    }
}
