/*
 * Front for the playlists history. A process-wide instance holds the application context, the
 * playlists content uri and a resolver, and hands deletes, edits and saves to short-lived threads
 * that reach back into those package-private fields. Reads and writes of the channels url go
 * through AppSettings.
 */
package ru.bellevio.android.iptv.common.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.util.StringUtils;

public class PlaylistManager {

    final String logTag = PlaylistManager.class.getSimpleName();

    private static PlaylistManager instance;

    private Context context;
    final Uri playlistsUri;
    final ContentResolver resolver;
    
    public static int noLimit = -1;

    public static String getPlaylistName(String playlistUrl, String name) {
        if (!StringUtils.isEmpty(name)) {
            return name;
        } else {
            final Uri uri = Uri.parse(playlistUrl);
            final String lastSegment = uri.getLastPathSegment();
            if (!StringUtils.isEmpty(lastSegment)) {
                return lastSegment;
            } else {
                final String host = uri.getHost();
                return host != null ? host : "";
            }
        }
    }

    private PlaylistManager(Context applicationContext) {
        this.context = applicationContext;
        playlistsUri = PlaylistsContract.getUri();
        resolver = context.getContentResolver();
    }

    /**
     * Created once from the application context so the instance does not hold an activity.
     */
    public static PlaylistManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlaylistManager(context.getApplicationContext());
        }

        return instance;
    }

    public final String getChannelsUrl() {
        return AppSettings.getInstance(context).getChannelsUrl();
    }
    
    /**
     * Keeps the limit most recently accessed playlists; a negative limit such as noLimit does
     * nothing and 0 deletes all rows. LIMIT -1 OFFSET n selects every row after the newest n, so a
     * limit of 3 with 5 rows deletes the 2 oldest. Resolver failures are logged, not thrown.
     */
    public final void truncateHistory(final int limit) {
    	
    	if(limit < 0) {
    		return;
    	}

    	try {
    		// in case of limit > 0 select items to leave and delete the rest
    		// in case of limit == 0 delete all items
    		final String where = limit > 0
    				? "_id IN (SELECT _id FROM playlists ORDER BY playlist_access_time DESC LIMIT -1 OFFSET "
    				+ String.valueOf(limit) + ")"
    				: null;

    				resolver.delete(playlistsUri, where, null);
    	} catch(RuntimeException e) {
    		Log.e(logTag, "truncateHistory failed", e);
    	}
    }

    /**
     * Returns at once; the delete runs on its own thread.
     */
    public final void deletePlaylist(long playlistId) {
        new DeletePlaylistThread(this, "deletePlaylist", playlistId).start();
    }

    public final void updatePlaylist(long playlistId, String playlistUrl, String name, boolean force) {
        new UpdatePlaylistThread(this, "updatePlaylist", playlistId, playlistUrl, name, force).start();
    }

    public final void setChannelsUrl(String url) {
        AppSettings.getInstance(context).setChannelsUrl(url); 
    }

    public final void saveRecentPlaylist(String url, String name, int limit) {
        setChannelsUrl(url);
        if (!StringUtils.isEmpty(url)) {
            new SaveRecentPlaylistThread(this, "saveRecentPlaylist", url, name, limit).start();
        }
    }
    
}
