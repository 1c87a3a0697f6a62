/*
 * A process-wide singleton that owns the history database connection and an in-memory list of
 * drink records mirroring it, newest first. The list is loaded once from HISTORY, ordered by
 * descending time. addRecord, updateRecord and deleteRecord then change both the table and the
 * list. Records are matched by time, in SQL and through DrinkRecord.equals.
 */
package com.soldevel.reminder.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import base.common.util.ContextHolder;

import com.crashlytics.android.Crashlytics;

import com.soldevel.reminder.ReminderUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryStore {
    List<DrinkRecord> records;
    SQLiteDatabase database;
    private static HistoryStore instance;
    private HistoryDbHelper dbHelper;

    /**
     * Opens the database and fills the cache during construction, so records is non-null once
     * getInstance returns.
     */
    private HistoryStore() {
        dbHelper = new HistoryDbHelper(ContextHolder.getContext(), "history.db");
        database = dbHelper.getWritableDatabase();
        getRecords();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized HistoryStore getInstance() {
        if (instance == null) {
            instance = new HistoryStore();
        }
        return instance;
    }

    /**
     * Linear scan of the cached list; returns null when no record has exactly that time.
     */
    public DrinkRecord findByTime(long time) {
        List<DrinkRecord> records = getRecords();
        for (DrinkRecord record : records) {
            if (record.getTime() == time) {
                return record;
            }
        }

        return null;
    }

    /**
     * Loads only while the cache is null; an empty table gives an empty list, which is then
     * cached.
     */
    public List<DrinkRecord> getRecords() {
        if (records != null) {
            return records;
        }
        loadRecords();
        return records;
    }

    /**
     * List removal uses DrinkRecord.equals, so it removes the first cached record with the same
     * time.
     */
    public void deleteRecord(DrinkRecord removedRecord) {
        database.delete("HISTORY", "time = ?",
                new String[]{"" + removedRecord.getTime()});
        records.remove(removedRecord);
    }

    /**
     * If the query fails, the exception goes to Crashlytics, and the rows read before the failure
     * become the cache.
     */
    void loadRecords() {
        database.beginTransaction();
        List<DrinkRecord> result = new ArrayList<DrinkRecord>();
        Cursor cursor = null;
        try {
            cursor = database
                    .rawQuery("SELECT * FROM HISTORY ORDER BY time DESC", null);
            while (cursor.moveToNext()) {
                DrinkRecord record = new DrinkRecord(cursor);
                result.add(record);
            }
        } catch (Exception e) {
            Crashlytics.getInstance();
            Crashlytics.logException(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //Ignore
                }
            }
        }

        database.endTransaction();

        records = result;
    }

    /**
     * Sets the last drink time to now rather than to the record's own time. The record goes to the
     * front of the cache, which keeps newest-first order when it is the latest entry. The insert
     * runs on a new thread, so the list changes before the row is written.
     */
    public void addRecord(final DrinkRecord record) {
        ReminderUtils.setLastDrinkTime(System.currentTimeMillis());
        new Thread(new Runnable() {
            @Override
            public void run() {
                database.insert("HISTORY", null, record.toContentValues());
            }
        }).start();

        records.add(0, record);
    }

    /**
     * Updates the row by time, then replaces the first cached entry equal by time; if none
     * matches, the cache is left unchanged.
     */
    public void updateRecord(DrinkRecord record) {
        database.update("HISTORY", record.toContentValues(), "time = "
                + record.getTime(), null);

        for (int i = 0; i < records.size(); i++) {
            DrinkRecord currentRecord = records.get(i);
            if (currentRecord.equals(record)) {
                records.set(i, record);
                break;
            }
        }
    }
}
