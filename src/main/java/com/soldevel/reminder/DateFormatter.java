/*
 * Formats epoch-millisecond timestamps for display in the default locale: weekday with date,
 * 24-hour time, two-digit month, four-digit year. Each call builds its own SimpleDateFormat, so no
 * formatter is shared.
 */
package com.soldevel.reminder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    public static String formatDate(long time) {
        // TodayRecordsActivity selects today's records by comparing this string with each record's
        // date text, so the pattern has to match that text.
        SimpleDateFormat format = new SimpleDateFormat("EEE, yyyy.MM.dd", Locale.getDefault());
        return format.format(new Date(time));
    }

    public static String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(new Date(time));
    }

    public static String formatMonth(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM", Locale.getDefault());
        return format.format(new Date(time));
    }

    public static String formatYear(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.getDefault());
        return format.format(new Date(time));
    }
}
