/*
 * Records a playlist access off the caller's thread. It refreshes the access time, and the name
 * when given, of the row with this url, inserts a row when none matched, then trims the history to
 * limit.
 */
package ru.bellevio.android.iptv.common.provider;

import android.content.ContentValues;
import android.util.Log;

import ru.bellevio.util.StringUtils;

final class SaveRecentPlaylistThread extends Thread {
    final PlaylistManager manager;
    final String url;
    final String name;
    final int limit;

    SaveRecentPlaylistThread(PlaylistManager manager, String threadName, String url, String name, int limit) {
        super(threadName);
        this.manager = manager;
        this.url = url;
        this.name = name;
        this.limit = limit;
    }

    @Override
    public final void run() {
        final long now = System.currentTimeMillis();
        try {
            final ContentValues values = new ContentValues();
            values.put("playlist_access_time", now);
            // An empty name is left out so an existing name is kept.
            if (!StringUtils.isEmpty(name)) {
                values.put("name", name);
            }
            final int updated = manager.resolver.update(manager.playlistsUri, values,
                    "playlist_url=?", new String[] { url });
            if (updated == 0) {
                values.put("playlist_url", url);
                manager.resolver.insert(manager.playlistsUri, values);
            }
        } catch (RuntimeException e) {
            Log.e(manager.logTag, "saveRecentPlaylist failed", e);
        }
        // Runs after the save and even when it failed; the saved row now has the newest access
        // time, so any positive limit keeps it.
        manager.truncateHistory(limit);
    }
}
