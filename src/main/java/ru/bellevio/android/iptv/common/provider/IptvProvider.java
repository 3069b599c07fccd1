/*
 * Serves the app's SQLite tables through a content provider. Each call maps its URI to a match
 * code with the UriMatcher built in onCreate, picks a table from that code and runs the SQL on the
 * IptvDatabase helper. Item URIs ending in a numeric id narrow the caller's selection to that row.
 * Channel queries join channels with channel_preferences by name and video_preferences by URL
 * through a projection map. Every write notifies the written URI; preference writes also notify
 * the channels URI so joined channel cursors refresh.
 */
package ru.bellevio.android.iptv.common.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.LinkedHashMap;
import java.util.Map;

public class IptvProvider extends ContentProvider {
    
    private static final String TAG = "IptvProvider";

    /**
     * Match codes are grouped by hundreds, with the single-row form one above its collection, e.g.
     * PLAYLISTS 100 and PLAYLIST_ID 101; onCreate registers each code to a path.
     */
    private static final int PLAYLISTS = 100;
    private static final int PLAYLIST_ID = 101;
    private static final int TVG_URLS = 200;
    private static final int CHANNELS = 300;
    private static final int CHANNEL_ID = 301;
    private static final int GROUPS = 400;
    private static final int CHANNEL_PREFERENCES = 500;
    private static final int VIDEO_PREFERENCES = 600;
    private static final int TVG_SOURCES = 1000;
    private static final int TVG_SOURCE_ID = 1001;
    private static final int UDP_PROXIES = 1100;
    private static final int UDP_PROXY_ID = 1101;

    /**
     * Maps client column names to qualified or computed SQL for the joined channel query; it is
     * installed only for CHANNELS and CHANNEL_ID.
     */
    private Map<String, String> projectionMap;

    /**
     * Static so the contracts' getUri methods can read it without a provider instance; it stays
     * null until attachInfo runs.
     */
    private static String authority;

    private UriMatcher uriMatcher;

    private IptvDatabase databaseHelper;

    public static String getAuthority() {
        return authority;
    }

    /**
     * Only called for "#" patterns, so segment 1 is digits: playlists/7 with "name=?" gives "_id =
     * 7 AND (name=?)".
     */
    private static String appendIdSelection(String selection, Uri uri) {
        String idSelection = BaseColumns._ID + " = " + uri.getPathSegments().get(1);
        if (selection != null) {
            idSelection += " AND (" + selection + ")";
        }
        return idSelection;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Assigned before super.attachInfo because the framework calls onCreate from there, and
        // onCreate registers every URI pattern under this authority.
        authority = info.authority;
        super.attachInfo(context, info);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Only the channels collection takes the batched path; any other URI goes to
        // ContentProvider's default bulkInsert, which inserts one row at a time through insert.
        String table = null;
        switch (uriMatcher.match(uri)) {
            case CHANNELS:
                table = "channels";
                break;
        }
        if (table == null) {
            return super.bulkInsert(uri, values);
        }

        int count = values.length;
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // All rows go in one transaction: a failing row throws, setTransactionSuccessful is
        // skipped and endTransaction in the finally block rolls back the whole batch, so callers
        // get all rows or none.
        db.beginTransaction();
        try {
            for (int i = 0; i < count; i++) {
                // insertOrThrow already throws on constraint errors; a row id of zero or less is
                // treated as failure too.
                if (db.insertOrThrow(table, null, values[i]) <= 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            db.setTransactionSuccessful();
            // Observers hear only of a batch that succeeded; an empty array still commits,
            // notifies and returns 0.
            getContext().getContentResolver().notifyChange(uri, null);
        } finally {
            db.endTransaction();
        }
        // The array length equals the rows inserted, since any failure throws before this line.
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int uriType = uriMatcher.match(uri);

        // Item URIs merge their id into the selection through appendIdSelection; channel item,
        // tvg_urls and groups URIs have no case here and throw IllegalArgumentException.
        switch (uriType) {
            case PLAYLISTS:
                table = "playlists";
                break;
            case PLAYLIST_ID:
                table = "playlists";
                selection = appendIdSelection(selection, uri);
                break;
            case CHANNELS:
                table = "channels";
                break;
            case TVG_SOURCES:
                table = "tvg_sources";
                break;
            case TVG_SOURCE_ID:
                table = "tvg_sources";
                selection = appendIdSelection(selection, uri);
                break;
            case CHANNEL_PREFERENCES:
                table = "channel_preferences";
                break;
            case VIDEO_PREFERENCES:
                table = "video_preferences";
                break;
            case UDP_PROXIES:
                table = "udp_proxies";
                break;
            case UDP_PROXY_ID:
                table = "udp_proxies";
                selection = appendIdSelection(selection, uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        int count = db.delete(table, selection, selectionArgs);
        // The request URI is notified even when no row was deleted; the extra channels
        // notification below needs a count above zero.
        getContext().getContentResolver().notifyChange(uri, null);
        // Channel rows are joined with channel and video preferences
        if ((uriType == CHANNEL_PREFERENCES || uriType == VIDEO_PREFERENCES) && count > 0) {
            getContext().getContentResolver().notifyChange(ChannelsContract.getUri(), null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // MIME types are given only for playlist, tvg_url, channel and group URIs; preference, TVG
        // source and UDP proxy URIs reach the exception below.
        switch (uriMatcher.match(uri)) {
            case PLAYLISTS:
                return "vnd.android.cursor.dir/vnd.iptv.playlist";
            case PLAYLIST_ID:
                return "vnd.android.cursor.item/vnd.iptv.playlist";
            case TVG_URLS:
                return "vnd.android.cursor.dir/vnd.iptv.tvg_url";
            case CHANNELS:
                return "vnd.android.cursor.dir/vnd.iptv.channel";
            case CHANNEL_ID:
                return "vnd.android.cursor.item/vnd.iptv.channel";
            case GROUPS:
                return "vnd.android.cursor.dir/vnd.iptv.group";
        }
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = uriMatcher.match(uri);

        String table;
        switch (uriType) {
            case PLAYLISTS:
                table = "playlists";
                break;
            case TVG_URLS:
                table = "tvg_urls";
                break;
            case TVG_SOURCES:
                table = "tvg_sources";
                break;
            case CHANNEL_PREFERENCES:
                table = "channel_preferences";
                break;
            case VIDEO_PREFERENCES:
                table = "video_preferences";
                break;
            case UDP_PROXIES:
                table = "udp_proxies";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // insertOrThrow throws SQLException on a constraint failure rather than returning -1, so
        // the throw after the if covers only a non-positive id returned without an error.
        long rowId = db.insertOrThrow(table, null, values);
        if (rowId > 0) {
            // Appends the new id to the request URI, e.g. playlists with id 12 gives playlists/12,
            // which matches PLAYLIST_ID.
            Uri rowUri = ContentUris.withAppendedId(uri, rowId);

            getContext().getContentResolver().notifyChange(uri, null);
            // Channel rows are joined with channel and video preferences
            if (uriType == CHANNEL_PREFERENCES || uriType == VIDEO_PREFERENCES) {
                getContext().getContentResolver().notifyChange(ChannelsContract.getUri(), null);
            }
            return rowUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        databaseHelper = new IptvDatabase(context);

        // Reads the static field that attachInfo filled before it called onCreate.
        String authority = getAuthority();

        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "playlists", PLAYLISTS);
        uriMatcher.addURI(authority, "playlists/#", PLAYLIST_ID);
        uriMatcher.addURI(authority, "tvg_urls", TVG_URLS);
        uriMatcher.addURI(authority, "channels", CHANNELS);
        uriMatcher.addURI(authority, "channels/#", CHANNEL_ID);
        // channels/groups does not clash with channels/#, because # matches only digits, so
        // "groups" reaches GROUPS.
        uriMatcher.addURI(authority, "channels/groups", GROUPS);
        uriMatcher.addURI(authority, "channel_preferences", CHANNEL_PREFERENCES);
        uriMatcher.addURI(authority, "video_preferences", VIDEO_PREFERENCES);
        uriMatcher.addURI(authority, "tvg_sources", TVG_SOURCES);
        uriMatcher.addURI(authority, "tvg_sources/#", TVG_SOURCE_ID);
        uriMatcher.addURI(authority, "udp_proxies", UDP_PROXIES);
        uriMatcher.addURI(authority, "udp_proxies/#", UDP_PROXY_ID);
        this.uriMatcher = uriMatcher;

        // LinkedHashMap keeps insertion order, which is the column order a null projection gets in
        // the joined channel query.
        LinkedHashMap<String, String> projectionMap = new LinkedHashMap<>();
        projectionMap.put("_id", "channels._id");
        projectionMap.put("playlist_id", "channels.playlist_id");
        projectionMap.put("url", "channels.url");
        projectionMap.put("number", "channels.number");
        projectionMap.put("name", "channels.name");
        projectionMap.put("category", "channels.category");
        // A logo_uri saved in channel_preferences wins; a channel without one, or without any
        // preferences row under the outer join, falls back to channels.logo.
        projectionMap.put("logo", "IFNULL (channel_preferences.logo_uri,channels.logo) AS logo");
        projectionMap.put("tvg_id", "channels.tvg_id");
        projectionMap.put("tvg_name", "channels.tvg_name");
        projectionMap.put("tvg_shift", "channels.tvg_shift");
        projectionMap.put("http_user_agent", "channels.http_user_agent");
        // Preference columns read as NULL for channels with no matching row, because both joins
        // are LEFT OUTER.
        projectionMap.put("favorite", "channel_preferences.favorite");
        projectionMap.put("parental_control", "channel_preferences.parental_control");
        projectionMap.put("codec", "video_preferences.codec");
        projectionMap.put("aspect_ratio", "video_preferences.aspect_ratio");
        projectionMap.put("audio_track", "video_preferences.audio_track");
        projectionMap.put("subtitles_track", "video_preferences.subtitles_track");
        this.projectionMap = projectionMap;

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        String groupBy = null;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Each case sets the FROM clause; only the channel cases install the projection map, so
        // other tables take the caller's projection as given.
        switch (uriMatcher.match(uri)) {
            case PLAYLISTS:
                table = "playlists";
                queryBuilder.setTables(table);
                break;
            case PLAYLIST_ID:
                table = "playlists";
                queryBuilder.setTables(table);
                // SQLiteQueryBuilder ANDs appendWhere text with the caller's selection, so
                // playlists/7 with "name=?" returns row 7 only if its name matches.
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case TVG_URLS:
                table = "tvg_urls";
                queryBuilder.setTables(table);
                break;
            case CHANNEL_ID:
                // Qualified with the table name because several tables are joined below;
                // channels/5 keeps only the channel whose _id is 5.
                queryBuilder.appendWhere("channels._id=" + uri.getPathSegments().get(1));
                // falls through to the joined channel tables
            case CHANNELS:
                // Preferences attach by channel name and video settings by stream URL, both
                // compared case-insensitively, so a preference saved for "news" applies to a
                // channel named "News".
                queryBuilder.setTables("channels LEFT OUTER JOIN channel_preferences"
                        + " ON (channels.name=channel_preferences.channel_name COLLATE NOCASE)"
                        + " LEFT OUTER JOIN video_preferences"
                        + " ON (channels.url=video_preferences.url COLLATE NOCASE)");
                queryBuilder.setProjectionMap(projectionMap);
                break;
            case GROUPS:
                table = "channels";
                queryBuilder.setTables(table);
                // Rows are grouped by category, so a projection of category yields one row per
                // distinct category.
                groupBy = "category";
                break;
            case TVG_SOURCES:
                table = "tvg_sources";
                queryBuilder.setTables(table);
                break;
            case UDP_PROXIES:
                table = "udp_proxies";
                queryBuilder.setTables(table);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        Cursor cursor = queryBuilder.query(databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, groupBy, null, sortOrder);
        // Registers the cursor on the request URI so notifyChange on that URI refreshes it;
        // channel cursors also hear the notifications that preference writes send to the channels
        // URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int uriType = uriMatcher.match(uri);

        // Channel, tvg_urls and groups URIs have no update case and throw; item URIs merge their
        // id into the selection first.
        switch (uriType) {
            case PLAYLISTS:
                table = "playlists";
                break;
            case PLAYLIST_ID:
                table = "playlists";
                selection = appendIdSelection(selection, uri);
                break;
            case TVG_SOURCES:
                table = "tvg_sources";
                break;
            case TVG_SOURCE_ID:
                table = "tvg_sources";
                selection = appendIdSelection(selection, uri);
                break;
            case UDP_PROXIES:
                table = "udp_proxies";
                break;
            case UDP_PROXY_ID:
                table = "udp_proxies";
                selection = appendIdSelection(selection, uri);
                break;
            case CHANNEL_PREFERENCES:
                table = "channel_preferences";
                break;
            case VIDEO_PREFERENCES:
                table = "video_preferences";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        int count = db.update(table, values, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);
        // Channel rows are joined with channel and video preferences
        if ((uriType == CHANNEL_PREFERENCES || uriType == VIDEO_PREFERENCES) && count > 0) {
            getContext().getContentResolver().notifyChange(ChannelsContract.getUri(), null);
        }
        // The preference tasks test this count: zero makes them insert a new row instead.
        return count;
    }  
}
