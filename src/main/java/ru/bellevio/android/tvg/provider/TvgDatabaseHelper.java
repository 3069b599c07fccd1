/*
 * Creates and upgrades a SQLite schema of five tables: sources at the root, actual_sources and
 * channel_identifiers referring to a source, and channel_names and programs referring to a channel
 * identifier, each link declared ON DELETE CASCADE. Foreign keys are switched on in onOpen, so
 * removing a sources row also removes its dependants down the chain. An upgrade from any version
 * other than 6 discards every table and the cached files and rebuilds from scratch.
 */
package ru.bellevio.android.tvg.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ru.bellevio.android.tvg.cache.FileCache;
import ru.bellevio.util.IoUtils;

public class TvgDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "l";
    private final Context context;

    public TvgDatabaseHelper(Context context) {
        // Raising this version number runs onUpgrade on existing installs.
        super(context, "tvg.db", null, 7);
        this.context = context;
    }

    /**
     * Indexes the child-key column of each foreign key, which SQLite searches on every cascading
     * delete.
     */
    private static void createIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX actual_sources_index ON actual_sources(source_id)");
        db.execSQL("CREATE INDEX channel_identifiers_index ON channel_identifiers(source_id)");
        db.execSQL("CREATE INDEX channel_names_index ON channel_names(channel_id)");
        db.execSQL("CREATE INDEX programs_index ON programs(channel_id)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sources (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,last_modified INTEGER NOT NULL,time_zone INTEGER NOT NULL DEFAULT 1,lang TEXT )");

        db.execSQL("CREATE TABLE actual_sources (_id INTEGER PRIMARY KEY AUTOINCREMENT,source_id INTEGER NOT NULL REFERENCES sources(_id) ON DELETE CASCADE)");

        db.execSQL("CREATE TABLE channel_identifiers (_id INTEGER PRIMARY KEY AUTOINCREMENT,string_id TEXT NOT NULL,source_id INTEGER NOT NULL REFERENCES sources(_id) ON DELETE CASCADE,last_modified INTEGER NOT NULL,time_zone INTEGER NOT NULL DEFAULT 1,lang TEXT )");

        db.execSQL("CREATE TABLE channel_names (_id INTEGER PRIMARY KEY AUTOINCREMENT,channel_id INTEGER NOT NULL REFERENCES channel_identifiers(_id) ON DELETE CASCADE,name TEXT NOT NULL COLLATE NOCASE)");

        db.execSQL("CREATE TABLE programs (_id INTEGER PRIMARY KEY AUTOINCREMENT,channel_id INTEGER NOT NULL REFERENCES channel_identifiers(_id) ON DELETE CASCADE,start_time INTEGER NOT NULL,end_time INTEGER NOT NULL,title TEXT NOT NULL,subtitle TEXT,description TEXT,categories TEXT,icon TEXT)");

        createIndexes(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 6) {
            // From version 6 only the indexes need to be added.
            createIndexes(db);
            return;
        }
        db.execSQL("DROP TABLE IF EXISTS sources");
        db.execSQL("DROP TABLE IF EXISTS actual_sources");
        db.execSQL("DROP TABLE IF EXISTS channel_identifiers");
        db.execSQL("DROP TABLE IF EXISTS channel_names");
        db.execSQL("DROP TABLE IF EXISTS programs");

        // The cached files belong to the dropped sources rows, so they are removed too;
        // resolveCacheDir also creates the folder if it is missing.
        IoUtils.deleteChildren(FileCache.resolveCacheDir(context));
        onCreate(db);
    }
}
