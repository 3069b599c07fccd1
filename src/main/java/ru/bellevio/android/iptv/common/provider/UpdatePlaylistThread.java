/*
 * Rewrites the url and name of one playlist row off the caller's thread, through the manager's
 * resolver.
 */
package ru.bellevio.android.iptv.common.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

final class UpdatePlaylistThread extends Thread {
    final PlaylistManager manager;
    final long playlistId;
    final String playlistUrl;
    final String name;
    final boolean force;

    UpdatePlaylistThread(PlaylistManager manager, String threadName, long playlistId, String playlistUrl, 
            String name, boolean force) {
        super(threadName);
        this.manager = manager;
        this.playlistId = playlistId;
        this.playlistUrl = playlistUrl;
        this.name = name;
        this.force = force;
    }
    
    @Override
    public final void run() {
        final Uri uri = ContentUris.withAppendedId(manager.playlistsUri, playlistId);
        final ContentValues values = new ContentValues();
        values.put("playlist_url", playlistUrl);
        // Put even when null, so a null name clears the stored one.
        values.put("name", name);
        // A forced update also resets update_time to 0, the value new rows get from the schema
        // default.
        if (force) {
            values.put("update_time", 0);
        }
        manager.resolver.update(uri, values, null, null);
    }
}
