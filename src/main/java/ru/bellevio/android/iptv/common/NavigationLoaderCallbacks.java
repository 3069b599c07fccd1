/*
 * Loads the most recently accessed playlists for the navigation drawer and pushes them into the
 * activity. When loading finishes, the cursor replaces the adapter's data and the header and title
 * are refreshed. The newest playlist then becomes the activity's load key, or null when there are
 * none.
 */
package ru.bellevio.android.iptv.common;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import ru.bellevio.android.iptv.common.loader.LoadKey;
import ru.bellevio.android.iptv.common.provider.PlaylistsContract;

final class NavigationLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final NavigationChannelsActivity activity;

    private NavigationLoaderCallbacks(NavigationChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        NavigationChannelsActivity activity = this.activity;
        // Rows come newest access time first, and the LIMIT 5 carried in the sort clause caps them
        // at five.
        return new CursorLoader(
                activity, PlaylistsContract.getUri(), null, null, null, "playlist_access_time DESC LIMIT 5");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {

        Cursor cursor = (Cursor) data;

        activity.playlistsAdapter.swapCursor(cursor);
        NavigationChannelsActivity.updateHeader(activity, activity.playlistsAdapter);
        NavigationChannelsActivity.updateTitle(activity, activity.playlistsAdapter);

        // Row 0 is the most recently accessed playlist: with 3 rows the key uses row 0's id and
        // url, and with 0 rows it is null.
        LoadKey loadKey = activity.playlistsAdapter.getCount() > 0 ?
                new LoadKey(
                        activity.playlistsAdapter.getItemId(0),
                        activity.playlistsAdapter.getUrl(0)) :
                null ;

        activity.setLoadKey(loadKey);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Drops the cursor so the adapter no longer holds data the loader is releasing.
        activity.playlistsAdapter.swapCursor(null);
    }

    /**
     * Package-level route to the private constructor; the byte argument is ignored.
     */
    NavigationLoaderCallbacks(NavigationChannelsActivity activity, byte b) {
        this(activity);
    }
}
