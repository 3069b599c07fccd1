/*
 * Deletes one playlist off the caller's thread: run appends the id to the manager's playlists uri
 * and asks the manager's resolver to delete that row. Nothing reports the outcome.
 */
package ru.bellevio.android.iptv.common.provider;

import android.content.ContentUris;
import android.net.Uri;

final class DeletePlaylistThread extends Thread {
    final PlaylistManager manager;
    final long playlistId;

    DeletePlaylistThread(PlaylistManager manager, String threadName, long playlistId) {
        super(threadName);
        this.manager = manager;
        this.playlistId = playlistId;
    }
    
    @Override
    public final void run() {
        Uri uri = ContentUris.withAppendedId(manager.playlistsUri, playlistId);
        manager.resolver.delete(uri, null, null);
    }
}
