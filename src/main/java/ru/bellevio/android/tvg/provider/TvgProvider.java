/*
 * Serves the five tables of TvgDatabaseHelper through a ContentProvider, routing each Uri through
 * a UriMatcher code to one table name. The authority is captured in attachInfo before onCreate
 * builds the matcher, and the static getAuthority also feeds the table Uri builders. Each
 * operation accepts its own subset of codes and throws IllegalArgumentException for the rest.
 * Writes notify observers of the Uri they were given, and queries register that Uri on the
 * returned cursor. channel_names and programs have a batch path that inserts all rows in one
 * transaction.
 */
package ru.bellevio.android.tvg.provider;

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
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

public class TvgProvider extends ContentProvider {
    private static final String TAG = "TvgProvider";

    /**
     * Each call returns a new DatabaseTransaction around the helper's writable database.
     */
    public final DatabaseTransaction getDatabase() {
        return new DatabaseTransaction(dbHelper.getWritableDatabase());
    }

    private UriMatcher uriMatcher;
    private TvgDatabaseHelper dbHelper;
    /**
     * Static so the Uri builders can read it without a provider instance; null until attachInfo
     * runs.
     */
    private static String authority;

    private int insertChannelNames(ContentValues[] values) {
        // All rows go in one transaction through a single compiled statement.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement preparedStatement = null;
        try {
            preparedStatement = db.compileStatement(
                "INSERT INTO channel_names (name, channel_id) VALUES (?, ?);");

            for (ContentValues value : values) {
                preparedStatement.bindString(1, value.getAsString("name"));
                preparedStatement.bindLong(2, value.getAsLong("channel_id"));
                preparedStatement.executeInsert();
            }

            // Without this call endTransaction rolls back, so an exception on any row, such as a
            // missing channel_id failing to unbox, leaves none of the batch stored.
            db.setTransactionSuccessful();
        } finally {
            // Ending in finally keeps the connection out of an open transaction after an
            // exception, and the statement is closed afterward either way.
            db.endTransaction();
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        }

        // Reaching here means every row was inserted, so the count is simply the input length.
        return values.length;
    }

    public static String getAuthority() {
        return authority;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Must precede super.attachInfo, which calls onCreate; initUriMatcher would otherwise
        // register its paths under a null authority.
        authority = info.authority;
        super.attachInfo(context, info);
    }

    /**
     * bindString() requires a non-null argument. This method also allows null values.
     */
    private static void bindOptionalString(SQLiteStatement statement, int columnIndex, String value) {
        if (value != null) {
            statement.bindString(columnIndex, value);
        } else {
            statement.bindNull(columnIndex);
        }
    }

    private int insertPrograms(ContentValues[] values) {
        // All rows go in one transaction through a single compiled statement.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement preparedStatement = null;
        try {
            preparedStatement = db.compileStatement(
                "INSERT INTO programs (channel_id, start_time, end_time, title, subtitle, description, categories, icon) VALUES (?, ?, ?, ?, ?, ?, ?, ?);");

            for (ContentValues value : values) {
                preparedStatement.bindLong(1, value.getAsLong("channel_id"));
                preparedStatement.bindLong(2, value.getAsLong("start_time"));
                preparedStatement.bindLong(3, value.getAsLong("end_time"));
                // title goes through bindString, so a row without a title throws and rolls back
                // the batch; the other text columns may be null.
                preparedStatement.bindString(4, value.getAsString("title"));
                bindOptionalString(preparedStatement, 5, value.getAsString("subtitle"));
                bindOptionalString(preparedStatement, 6, value.getAsString("description"));
                bindOptionalString(preparedStatement, 7, value.getAsString("categories"));
                bindOptionalString(preparedStatement, 8, value.getAsString("icon"));
                preparedStatement.executeInsert();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        }

        return values.length;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        dbHelper = new TvgDatabaseHelper(context);
        // Only the matcher is built here; the database file is opened lazily by the first
        // getReadableDatabase or getWritableDatabase call.
        uriMatcher = initUriMatcher(TvgProvider.getAuthority());
        return true;
    }

    private UriMatcher initUriMatcher(String authority) {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The hundreds pick the table, and the +1 codes match a numeric row id after it; only
        // update accepts those row forms.
        matcher.addURI(authority, "sources", 100);
        matcher.addURI(authority, "sources/#", 101);

        matcher.addURI(authority, "actual_sources", 200);

        matcher.addURI(authority, "channel_identifiers", 300);
        matcher.addURI(authority, "channel_identifiers/#", 301);

        matcher.addURI(authority, "channel_names", 400);

        matcher.addURI(authority, "programs", 500);

        return matcher;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Only whole tables are queryable; a row Uri such as sources/42 falls to default and
        // throws.
        switch (uriMatcher.match(uri)) {
            case 300:
                qb.setTables("channel_identifiers");
                break;
            case 200:
                qb.setTables("actual_sources");
                break;
            case 400:
                qb.setTables("channel_names");
                break;
            case 500:
                qb.setTables("programs");
                break;
            case 100:
                qb.setTables("sources");
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Lets the cursor's observers learn of later notifyChange calls on this Uri, as each write
        // below makes.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;

        switch (uriMatcher.match(uri)) {
            case 300:
                table = "channel_identifiers";
                break;
            case 200:
                table = "actual_sources";
                break;
            case 400:
                table = "channel_names";
                break;
            case 100:
                table = "sources";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        long rowId = dbHelper.getWritableDatabase().insertOrThrow(table, null, values);
        if (rowId > 0) {
            // For a new row 42 in sources this yields sources/42, from which ContentUris.parseId
            // recovers 42; observers of the table Uri, not the row Uri, are notified.
            Uri rowUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(uri, null);
            return rowUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count;
        switch (uriMatcher.match(uri)) {
            case 400:
                count = insertChannelNames(values);
                break;

            case 500:
                count = insertPrograms(values);
                break;

            default:
                // Any other Uri takes the base ContentProvider path, which calls insert once per
                // row and so throws for Uris that insert does not accept.
                return super.bulkInsert(uri, values);
        }
        // As insert does, observers of the table Uri are notified once the batch is stored.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String table;

        switch (uriMatcher.match(uri)) {
            case 400:
                table = "channel_names";
                break;
            case 500:
                table = "programs";
                break;
            case 200:
                table = "actual_sources";
                break;
            case 100:
                table = "sources";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        // A null selection deletes every row of the table; deleting sources rows also cascades
        // through the child tables, yet only this Uri is notified.
        int affectedRows = db.delete(table, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return affectedRows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String table;
        String extraSelection = null;

        switch (uriMatcher.match(uri)) {
            case 300:
                table = "channel_identifiers";
                break;
            case 100:
                table = "sources";
                break;
            case 101:
                table = "sources";
                // UriMatcher's # accepts only digits, so for sources/42 the segment is 42 and the
                // clause becomes _id = 42.
                extraSelection = "_id = " + uri.getPathSegments().get(1);
                break;
            case 301:
                table = "channel_identifiers";
                extraSelection = "_id = " + uri.getPathSegments().get(1);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        if (extraSelection != null) {
            // The row filter is ANDed in front of the caller's selection, e.g. _id = 42 AND
            // lang=?, whose placeholders keep their order in selectionArgs.
            selection = (selection != null) ? (extraSelection + " AND " + selection) : extraSelection;
        }

        int affectedRows = db.update(table, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return affectedRows;
    }
}
