/*
 * Reads and writes EPG source rows through the content resolver at TvgSourcesContract's Uri.
 * queryUrls turns any selection into a plain array of urls. replaceUrls swaps a playlist's
 * playlist-provided rows by deleting them and then bulk-inserting the new ones. addUrl inserts a
 * single user row. createRow builds the ContentValues that every write uses.
 */
package ru.bellevio.android.iptv.common.source;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import ru.bellevio.android.iptv.common.provider.TvgSourcesContract;
import ru.bellevio.android.tvg.selection.SelectionBuilder;

/**
 * EPG source URLs in tvg_sources: type 1 rows come from a playlist's url-tvg, type 2 rows are added
 * by the user. Rows without a playlist hold playlist_id -1.
 */
public final class EpgSourceUrls {

    private EpgSourceUrls() {
    }

    /**
     * The url column of the matching rows; empty when there are none.
     */
    public static String[] queryUrls(Context context, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(TvgSourcesContract.getUri(),
                new String[]{"url"}, selection, selectionArgs, null);
        // A null cursor is treated as no rows, so callers always get an array, never null.
        if (cursor == null) {
            return new String[0];
        }
        try {
            // The array is sized from getCount before reading, so each moveToNext fills the next
            // slot. The finally closes the cursor even if getString throws.
            String[] urls = new String[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                urls[i] = cursor.getString(0);
            }
            return urls;
        } finally {
            cursor.close();
        }
    }

    /**
     * Replaces the playlist's type 1 rows with the given URLs, each enabled.
     */
    public static void replaceUrls(Context context, String[] urls, long playlistId) {
        ContentResolver resolver = context.getContentResolver();
        // The selection starts from type=1, so the delete never touches user-added type 2 rows,
        // whatever playlist they carry.
        SelectionBuilder builder = TvgSourcesContract.applyPlaylistFilter(
                new SelectionBuilder().addClause("type=?", "1"), playlistId);
        resolver.delete(TvgSourcesContract.getUri(), builder.getSelection(), builder.getSelectionArgs());

        // The delete runs before the insert. With an empty urls array the playlist is left with no
        // type 1 rows at all.
        ContentValues[] rows = new ContentValues[urls.length];
        for (int i = 0; i < urls.length; i++) {
            rows[i] = createRow(urls[i], 1, true, playlistId);
        }
        resolver.bulkInsert(TvgSourcesContract.getUri(), rows);
    }

    /**
     * Adds a user's EPG source (type 2, no playlist); an equal row is replaced. Returns the row's
     * Uri.
     */
    public static Uri addUrl(Context context, String url, boolean enabled) {
        // Since the row belongs to no playlist, replaceUrls for any playlist leaves it in place.
        return context.getContentResolver().insert(TvgSourcesContract.getUri(),
                createRow(url, 2, enabled, -1));
    }

    private static ContentValues createRow(String url, int type, boolean enabled, long playlistId) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("type", type);
        // The flag is stored as the integer 1 or 0, not as a boolean.
        values.put("enabled", enabled ? 1 : 0);
        values.put("playlist_id", playlistId);
        return values;
    }
}
