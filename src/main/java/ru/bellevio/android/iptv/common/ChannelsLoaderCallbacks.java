/*
 * Loader callbacks that delegate to the owning fragment's adapter: the adapter builds the cursor
 * loader from the fragment's playlist, favorites, category and query fields, and each finished or
 * reset load swaps the cursor in or out.
 */
package ru.bellevio.android.iptv.common;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

final class ChannelsLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final ChannelsRecyclerFragment fragment;

    ChannelsLoaderCallbacks(ChannelsRecyclerFragment owner) {
        fragment = owner;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return fragment.getAdapter().createLoader(
                fragment.playlistId,
                fragment.favorites,
                fragment.category,
                fragment.query);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        fragment.getAdapter().swapCursor((Cursor)data);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Passing null drops the adapter's reference to the old cursor once the loader resets.
        fragment.getAdapter().swapCursor(null);
    }
}
