package ru.bellevio.android.iptv.common.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    private int version = 16;

    BaseDatabaseHelper(Context context, String name) {
        super(context, name, null, 16);
    }

    protected abstract void seedTables(SQLiteDatabase db);

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // A new database replays every upgrade step from version 0, then seedTables runs;
        // version must equal the constructor's 16.
        onUpgrade(db, 0, version);
        seedTables(db);
    }
}
