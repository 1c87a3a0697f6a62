/*
 * Represents one drink: a cup type, an epoch-millisecond time, the cup volume in millilitres and
 * the amount drunk in quarters. Its date text is fixed at construction from the time. It converts
 * to HISTORY table rows through ContentValues and back from them through a Cursor, by column name.
 * equals and hashCode depend on time alone, matching the table's primary key.
 */
package com.soldevel.reminder.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.soldevel.reminder.CupRepository;
import com.soldevel.reminder.DateFormatter;
import com.soldevel.reminder.ReminderUtils;

import java.util.Date;

public class DrinkRecord {
    /**
     * Cached date string; it stays in step with time because time has no setter.
     */
    private String dateText;
    private int cupType;
    private long time;
    private double volume;
    private int percentage;

    public DrinkRecord(int cupType, long time, double volume, int percentage) {
        this.time = time;
        this.cupType = cupType;
        this.volume = volume;
        this.percentage = percentage;
        this.dateText = DateFormatter.formatDate(time);
    }

    /**
     * Reads columns by the names HistoryDbHelper creates; volume is read as a float and widened to
     * a double.
     */
    public DrinkRecord(Cursor cursor) {
        this.time = cursor.getLong(cursor.getColumnIndex("time"));
        this.cupType = cursor.getInt(cursor.getColumnIndex("cupType"));
        this.volume = cursor.getFloat(cursor.getColumnIndex("volume"));
        this.percentage = cursor.getInt(cursor.getColumnIndex("percentage"));
        this.dateText = DateFormatter.formatDate(time);
    }

    /**
     * Copies the fields and recomputes the date text from the copied time.
     */
    public DrinkRecord(DrinkRecord record) {
        this.time = record.time;
        this.cupType = record.cupType;
        this.volume = record.volume;
        this.percentage = record.percentage;
        this.dateText = DateFormatter.formatDate(time);
    }

    /**
     * The keys match the HISTORY columns, so the map can be passed straight to insert and update.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("cupType", cupType);
        values.put("time", time);
        values.put("volume", volume);
        values.put("percentage", percentage);
        return values;
    }

    /**
     * This is the only mutable field; HistoryStore.updateRecord persists such changes by time.
     */
    public void setPercentage(int percentage) { this.percentage = percentage; }

    public int getCupImage() {
        return CupRepository.getCupImage(this.cupType);
    }

    public String getDateText() {
        return dateText;
    }

    /**
     * Metric shows whole millilitres, otherwise one decimal of fluid ounces, both from the
     * effective volume. For example, 250 ml at 2 quarters shows "125 ml" or "4.2 fl oz".
     */
    public String getVolumeText() {
        String ret = "";
        if (ReminderUtils.isUseMetric()) {
            ret = String.format("%.0f ml", getEffectiveVolume());
        } else {
            ret = String.format("%.1f fl oz",
                    ReminderUtils.mlToFlOz(getEffectiveVolume()));
        }
        return ret;
    }

    public String getTimeLabel() {
        return DateFormatter.formatTime(time);
    }

    /**
     * Records are equal when their times match, whatever the other fields hold; HistoryStore's
     * list removal and updateRecord depend on this.
     */
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else {
            DrinkRecord otherRecord = (DrinkRecord) object;
            return otherRecord.time == this.time;
        }
    }

    // In quarters of the cup volume, see getEffectiveVolume()
    public int getPercentage() {
        return percentage;
    }

    /**
     * For example, a 300 ml cup with a value of 3 gives 225 ml, and a value of 4 counts the full
     * cup.
     */
    public double getEffectiveVolume() {
        return getVolume() * percentage / 4.0;
    }

    public long getTime() {
        return time;
    }

    /**
     * Hashes only the time, so it stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return ((Long) time).hashCode();
    }

    public double getVolume() {
        return volume;
    }

    public String toString() {
        Date date = new Date(time);
        return "date: " + date + " cupType:" + cupType + " volume" + volume
                + " percentage " + percentage;
    }

}
