package app.parcel;

import android.database.sqlite.SQLiteDatabase;

import app.alerts.DatabaseHelper;

// Ends a write transaction and gives the shared handle back to its helper.
public final class DatabaseCloser {

    public static void closeDatabase(SQLiteDatabase database, DatabaseHelper helper) {
        if (database != null) {
            database.endTransaction();
        }
        helper.closeDatabase();
    }
}
