/*
 * Loads the playlists table for PlaylistFragment and hands each result to the fragment's adapter,
 * which expects the current playlist first. The adapter must exist before the loader delivers,
 * since both callbacks use it.
 */
package ru.bellevio.android.iptv.common;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import ru.bellevio.android.iptv.common.provider.PlaylistsContract;

/**
 * The playlists list's loader: every playlist, most recently opened first, so row 0 of the cursor
 * is the current one.
 */
final class PlaylistsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final PlaylistFragment fragment;

    private PlaylistsLoaderCallbacks(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Null projection, selection and arguments: every column of every playlist, most recent
        // access first.
        return new CursorLoader(fragment.getActivity(), PlaylistsContract.getUri(), null, null, null,
                "playlist_access_time DESC");
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        fragment.adapter.swapCursor(data);
        // The list is shown only once data has arrived.
        fragment.setListShownAnimated(true);
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor before the loader closes it.
        fragment.adapter.swapCursor(null);
    }

    PlaylistsLoaderCallbacks(PlaylistFragment fragment, byte b) {
        this(fragment);
    }
}
