/*
 * Opens, or on first use creates, a SQLite database holding the single HISTORY table whose column
 * names DrinkRecord reads and writes.
 */
package com.soldevel.reminder.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDbHelper extends SQLiteOpenHelper {

    /**
     * Defaults to schema version 1 and the default cursor factory.
     */
    public HistoryDbHelper(Context context, String databaseName) {

        this(context, databaseName, 1);
    }

    public HistoryDbHelper(Context context, String databaseName,
                           int databaseVersion) {

        this(context, databaseName, null, databaseVersion);
    }

    public HistoryDbHelper(Context context, String databaseName,
                           SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time is the primary key, so two records with the same millisecond cannot both be stored.
        String sql = "CREATE TABLE HISTORY(" + "cupType int, "
                + "time long primary key, " + "volume float, "
                + "percentage int, " + "p1 text" + ")";
        db.execSQL(sql);

    }

    /**
     * Does nothing on a version change, so the schema stays as onCreate made it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
