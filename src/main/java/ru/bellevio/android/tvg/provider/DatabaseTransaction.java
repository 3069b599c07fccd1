/*
 * Wraps a SQLiteDatabase and forwards begin, mark-successful and end one to one. Callers keep
 * SQLite's order: begin, do the writes, mark success, then end in a finally block. Ending without
 * the success mark rolls everything back.
 */
package ru.bellevio.android.tvg.provider;

import android.database.sqlite.SQLiteDatabase;

/**
 * A transaction on the provider's database. The provider's own writes on the same thread join it,
 * so an importer can commit or roll back many resolver calls together.
 */
public final class DatabaseTransaction {
    private final SQLiteDatabase database;

    DatabaseTransaction(SQLiteDatabase database) {
        this.database = database;
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
