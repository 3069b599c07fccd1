/*
 * Wraps a playlists cursor purely for lookups: given a position, it returns the row's url, its
 * stored name, or the title PlaylistManager.getPlaylistName builds from both. swapCursor caches
 * the column indexes, so every getter relies on a cursor having been swapped in.
 */
package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import ru.bellevio.android.iptv.common.provider.PlaylistManager;

/**
 * Holds playlist rows for lookup by position only. It never creates views, so binding it to a list
 * throws.
 */
final class RecentPlaylistsAdapter extends CursorAdapter {
    /**
     * Both indexes stay -1 while no cursor is set.
     */
    int urlColumn = -1;
    int nameColumn = -1;

    public RecentPlaylistsAdapter(Context context) {
        // Starts with no cursor and no auto-requery. Until swapCursor supplies a cursor, getItem
        // yields null and the getters fail.
        super(context, null, false);
    }

    public final String getTitle(int position) {
        // getItem moves the adapter's cursor to position and returns it, so both reads below come
        // from the same row.
        Cursor item = (Cursor) getItem(position);
        return PlaylistManager.getPlaylistName(item.getString(urlColumn), item.getString(nameColumn));
    }

    public final String getUrl(int position) {
        return ((Cursor) getItem(position)).getString(urlColumn);
    }

    public final String getName(int position) {
        return ((Cursor) getItem(position)).getString(nameColumn);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        throw new UnsupportedOperationException();
    }

    /**
     * Column indexes are re-resolved on every swap so they always match the current cursor. A
     * cursor missing either column throws IllegalArgumentException, and null resets both to -1.
     */
    @Override
    public final Cursor swapCursor(Cursor newCursor) {
        // The replaced cursor is returned without being closed; closing it is up to the caller.
        Cursor c = super.swapCursor(newCursor);
        urlColumn = (newCursor != null ?
                newCursor.getColumnIndexOrThrow("playlist_url") : -1);
        nameColumn = (newCursor != null ?
                newCursor.getColumnIndexOrThrow("name") : -1);
        return c;
    }
}
