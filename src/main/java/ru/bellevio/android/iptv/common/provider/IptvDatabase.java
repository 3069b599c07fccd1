/*
 * Builds and migrates the app's SQLite schema of playlists, channels, tvg sources, channel and
 * video preferences and UDP proxies, and seeds a first playlist row from preferences. onUpgrade
 * walks every step from the stored version upward by switch fall-through. Some steps move data
 * from older tables, or from AppSettings, into new ones. seedTables reads the default
 * SharedPreferences through the stored context, and the proxy step writes the migrated row id back
 * to ProxyPreferences.
 */
package ru.bellevio.android.iptv.common.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import ru.bellevio.android.iptv.common.proxy.ProxyPreferences;
import ru.bellevio.android.iptv.common.util.AppSettings;

/**
 * SQLite helper for "iptv.db". The schema is built by the upgrade steps in onUpgrade; seedTables
 * only adds rows to it.
 */
public final class IptvDatabase extends BaseDatabaseHelper {

    /**
     * Kept for reading preferences and settings during seeding and upgrades.
     */
    private final Context context;

	public IptvDatabase(Context context) {
		super(context, "iptv.db");
        this.context = context;
    }
	
    /**
     * Copies the saved channels_url, when present, into playlists with the current time as its
     * access time; with no saved url nothing is inserted.
     */
    @Override
    protected final void seedTables(SQLiteDatabase db) {
        // If a url is set, add it to the recent playlists.
    	final SharedPreferences preferences = 
    			PreferenceManager.getDefaultSharedPreferences(context);

        final String url = preferences.getString("channels_url", null);
        if (url != null) {
            ContentValues values = new ContentValues();
            values.put("playlist_url", url);
            values.put("playlist_access_time", System.currentTimeMillis());
            db.insert("playlists", null, values);
        }
    }

    @Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cases have no break, so execution starts at the case for oldVersion and falls through
		// every later step. oldVersion 0 builds the whole schema, oldVersion 9 runs steps 9 to 15,
		// and a value above 15 runs nothing; newVersion is not consulted.
		switch(oldVersion) {
        case 0:
            db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT,playlist_url TEXT NOT NULL,playlist_access_time INTEGER NOT NULL,UNIQUE (playlist_url) ON CONFLICT REPLACE)");
            db.execSQL("CREATE TABLE tvg_sources (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,type INTEGER NOT NULL,enabled INTEGER NOT NULL,playlist_id INTEGER REFERENCES playlists(_id) ON DELETE CASCADE,UNIQUE (url,type,playlist_id) ON CONFLICT REPLACE)");
        case 1:
            db.execSQL("CREATE TABLE tvg_urls (_id INTEGER PRIMARY KEY AUTOINCREMENT,tvg_url TEXT NOT NULL,UNIQUE (tvg_url) ON CONFLICT REPLACE)");
        case 2:
            db.execSQL("CREATE TABLE custom_logos (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,uri TEXT NOT NULL,UNIQUE (name) ON CONFLICT REPLACE)");
        case 3:
        case 4:
        case 5:
        case 6:
            db.execSQL("DROP TABLE IF EXISTS channels");
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,number INTEGER NOT NULL,name TEXT NOT NULL,category TEXT,logo TEXT,tvg_id TEXT,tvg_name TEXT,tvg_shift INTEGER NOT NULL,normalized_name TEXT)");
            // IF NOT EXISTS because a run that starts at case 0 has already created tvg_sources
            // above.
            db.execSQL("CREATE TABLE IF NOT EXISTS tvg_sources (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,type INTEGER NOT NULL,enabled INTEGER NOT NULL,playlist_id INTEGER REFERENCES playlists(_id) ON DELETE CASCADE,UNIQUE (url,type,playlist_id) ON CONFLICT REPLACE)");
        case 7:
            db.execSQL("ALTER TABLE playlists ADD COLUMN name TEXT");
        case 8:
            db.execSQL("CREATE TABLE channel_preferences (_id INTEGER PRIMARY KEY AUTOINCREMENT,channel_name TEXT NOT NULL COLLATE NOCASE,logo_uri TEXT,favorite INTEGER)");

            // The copy of custom_logos into channel_preferences and the drop of custom_logos
            // commit together or not at all.
            db.beginTransaction();
            try {
                db.execSQL("INSERT INTO channel_preferences (channel_name, logo_uri) SELECT name, uri FROM custom_logos");
                db.execSQL("DROP TABLE custom_logos");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        case 9:
            db.execSQL("ALTER TABLE channels ADD COLUMN playlist_id INTEGER REFERENCES playlists(_id) ON DELETE CASCADE");
            // Existing channels are tied to the playlist with the latest access time; with no
            // playlists the subquery yields NULL and the column stays NULL.
            db.execSQL("UPDATE channels SET playlist_id=(SELECT _id FROM playlists ORDER BY playlist_access_time DESC LIMIT 1) WHERE playlist_id IS NULL");
            /*
             * Move the tvg_sources table to a temporary one, create a new one with
             * the playlist_id integer field, and copy the data back.
             */
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE tvg_sources RENAME TO tvg_sources_old");
                db.execSQL("CREATE TABLE tvg_sources (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,type INTEGER NOT NULL,enabled INTEGER NOT NULL,playlist_id INTEGER REFERENCES playlists(_id) ON DELETE CASCADE,UNIQUE (url,type,playlist_id) ON CONFLICT REPLACE)");
                // Copied rows get a NULL playlist_id; step 12 later turns these into -1.
                db.execSQL("INSERT INTO tvg_sources(url,type,enabled) SELECT url,type,enabled FROM tvg_sources_old");
                db.execSQL("DROP TABLE tvg_sources_old");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        case 10:
        case 11:
        	db.execSQL("CREATE TABLE IF NOT EXISTS udp_proxies (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,host TEXT NOT NULL,port INTEGER NOT NULL,type INTEGER NOT NULL, UNIQUE (host,port) ON CONFLICT REPLACE)");
        	
        	final AppSettings settings = AppSettings.getInstance(context);
        	
			final String hostname = settings.getProxyIpAddress();
			final int port = settings.getProxyPort();
			final int type = settings.getProxyType();
			
			// The old proxy settings are migrated only when a host is set and the port is not
			// negative.
			if (!TextUtils.isEmpty(hostname) && port >= 0) {
				final ContentValues values = new ContentValues();
				values.put("host", hostname);
				values.put("port", port);
				values.put("type", type);

				final long id = db.insert("udp_proxies", null, values);
				
				// Stores the new row id so the proxy preferences refer to the migrated row.
				ProxyPreferences.setProxyId(context, id);
			}

            db.execSQL("ALTER TABLE channels ADD COLUMN http_user_agent TEXT");
        case 12:
        	final ContentValues values = new ContentValues();
        	values.put("playlist_id", -1);
        	// Every tvg source with no playlist gets -1 in place of NULL.
        	db.update("tvg_sources", values, "playlist_id is NULL", null);
        case 13:
            db.execSQL("ALTER TABLE channel_preferences ADD COLUMN parental_control INTEGER");
        case 14:
            db.execSQL("CREATE TABLE video_preferences (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL COLLATE NOCASE,codec INTEGER,aspect_ratio INTEGER,audio_track INTEGER,subtitles_track INTEGER)");
        case 15:
            // SQLite only adds a NOT NULL column that has a non-null default; existing rows get 0,
            // the same value UpdatePlaylistThread writes on a forced update.
            db.execSQL("ALTER TABLE playlists ADD COLUMN update_time INTEGER NOT NULL DEFAULT 0");
        }
	}
}
