/*
 * Static helpers that keep the reminder app's settings in PrefHelper key-value storage and derive
 * values from them. They cover the notification window, interval and sound, the daily goal and
 * body weight, and rotating popup or hint texts. Goal and weight are stored only in metric units,
 * and the imperial views are converted on each read or write. getDailyTotal sums drink records
 * from HistoryStore for one day, matched by DateFormatter's date string. Getters fall back to
 * defaults when a key was never written, so no setup call is needed, though getFirstStartupTime
 * and getLastDrinkTime store a value on their first read.
 */
package com.soldevel.reminder;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import base.common.util.ContextHolder;
import base.common.util.PrefHelper;
import base.common.util.CommonUtils;

import com.soldevel.reminder.data.DrinkRecord;
import com.soldevel.reminder.data.HistoryStore;
import com.soldevel.water.reminder.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReminderUtils {
    /**
     * Each constant is a PrefHelper key, so renaming one leaves the stored value unreachable and
     * its getter falls back to the default.
     */
    private static final String PREF_KEY_USE_METRIC = "PREF_KEY_USE_METRIC";
    private static final String PREF_KEY_USER_GUIDE_HAS_SHOWN = "PREF_KEY_USER_GUIDE_HAS_SHOWN";
    private static final String PREF_KEY_SOUND_ID = "PREF_KEY_SOUND_ID";
    private static final String PREF_KEY_NOTIFICATION_IS_ON = "PREF_KEY_NOTIFICATION_IS_ON";
    private static final String PREF_KEY_LAST_DRINK_TIME = "PREF_KEY_LAST_DRINK_TIME";
    private static final String PREF_KEY_DAILY_GOAL_IN_ML = "PREF_KEY_DAILY_GOAL_IN_ML";
    private static final String PREF_KEY_GENDER = "PREF_KEY_GENDER";
    private static final String PREF_KEY_NOTIFICATION_FROM_HOUR = "PREF_KEY_NOTIFICATION_FROM_HOUR";
    private static final String PREF_KEY_NOTIFICATION_FROM_MINUTE = "PREF_KEY_NOTIFICATION_FROM_MINUTE";
    private static final String PREF_KEY_FIRST_STARTUP_TIME = "PREF_KEY_FIRST_STARTUP_TIME";
    private static final String PREF_KEY_NOTIFICATION_INTERVAL = "PREF_KEY_NOTIFICATION_INTERVAL";
    private static final String PREF_KEY_NOTIFICATION_TO_HOUR = "PREF_KEY_NOTIFICATION_TO_HOUR";
    private static final String PREF_KEY_WEIGHT_IN_METRIC = "PREF_KEY_WEIGHT_IN_METRIC";
    private static final String PREF_KEY_NOTIFICATION_TO_MINUTE = "PREF_KEY_NOTIFICATION_TO_MINUTE";
    private static final String PREF_KEY_LAST_REMINDER_DAY = "PREF_KEY_LAST_REMINDER_DAY";

    /**
     * Fallbacks used when a key is absent: a window from 08:00 to 22:00, an interval of 60 and a
     * body weight of 60 kg.
     */
    private static final int DEFAULT_NOTIFICATION_FROM_HOUR = 8;
    private static final int DEFAULT_NOTIFICATION_FROM_MINUTE = 0;
    private static final int DEFAULT_NOTIFICATION_TO_HOUR = 22;
    private static final int DEFAULT_NOTIFICATION_TO_MINUTE = 0;
    private static final int DEFAULT_NOTIFICATION_INTERVAL = 60;
    private static final float DEFAULT_WEIGHT_METRIC = 60.0f;

    /**
     * Builds a new list on each call, so a caller may change it freely; the default interval of 60
     * is one of the options.
     */
    public static List<Integer> getIntervalOptions() {
        List<Integer> intervalOptions = new ArrayList<Integer>();
        intervalOptions.add(15);
        intervalOptions.add(30);
        intervalOptions.add(60);
        intervalOptions.add(90);
        intervalOptions.add(120);
        intervalOptions.add(180);
        intervalOptions.add(240);
        intervalOptions.add(300);

        return intervalOptions;
    }

    public static void setGender(int gender) {
        PrefHelper.getInstance().putInt(PREF_KEY_GENDER, gender);
    }

    public static void setUserGuideShown() {
        PrefHelper.getInstance().putBoolean(PREF_KEY_USER_GUIDE_HAS_SHOWN, true);
    }

    /**
     * Uses 2.20462 lb per kg, e.g. 60 kg gives about 132.3 lb.
     */
    public static float kgToLb(float weightInKg) {
        return weightInKg * 2.20462f;

    }

    /**
     * Inverse of kgToLb, using 0.453592 kg per lb; because of float rounding, a round trip only
     * approximately restores the input.
     */
    public static float lbToKg(float weightInLb) {
        return weightInLb * 0.453592f;
    }

    /**
     * Weight is stored only in kilograms, so the pound value is derived on every read.
     */
    public static float getWeightInLb() {
        return kgToLb(getWeightInMetric());
    }

    /**
     * Converts to kilograms before storing, so the metric and imperial views share one stored
     * value.
     */
    public static void setWeightInLb(float weightInLb) {
        setWeightInMetric(lbToKg(weightInLb));
    }

    public static void setNotificationFromMinute(int minute) {
        PrefHelper.getInstance().putInt(PREF_KEY_NOTIFICATION_FROM_MINUTE, minute);
    }

    public static void setNotificationToHour(int hour) {
        PrefHelper.getInstance().putInt(PREF_KEY_NOTIFICATION_TO_HOUR, hour);
    }

    public static void setNotificationFromHour(int hour) {
        PrefHelper.getInstance().putInt(PREF_KEY_NOTIFICATION_FROM_HOUR, hour);
    }

    public static void setNotificationInterval(int interval) {
        PrefHelper.getInstance().putInt(PREF_KEY_NOTIFICATION_INTERVAL, interval);
    }

    public static void setNotificationToMinute(int minute) {
        PrefHelper.getInstance().putInt(PREF_KEY_NOTIFICATION_TO_MINUTE, minute);
    }

    public static void setSoundId(int id) {
        PrefHelper.getInstance().putInt(PREF_KEY_SOUND_ID, id);
    }

    public static int getNotificationFromHour() {
        return PrefHelper.getInstance().getInt(
                PREF_KEY_NOTIFICATION_FROM_HOUR, DEFAULT_NOTIFICATION_FROM_HOUR);
    }

    public static int getNotificationFromMinute() {
        return PrefHelper.getInstance().getInt(
                PREF_KEY_NOTIFICATION_FROM_MINUTE,
                DEFAULT_NOTIFICATION_FROM_MINUTE);
    }

    public static int getNotificationToHour() {
        return PrefHelper.getInstance().getInt(
                PREF_KEY_NOTIFICATION_TO_HOUR, DEFAULT_NOTIFICATION_TO_HOUR);
    }

    public static int getNotificationToMinute() {

        return PrefHelper.getInstance().getInt(
                PREF_KEY_NOTIFICATION_TO_MINUTE, DEFAULT_NOTIFICATION_TO_MINUTE);
    }

    /**
     * Epoch milliseconds; HistoryStore.addRecord sets this to the current time whenever a record
     * is added.
     */
    public static void setLastDrinkTime(long milliseconds) {
        PrefHelper.getInstance().putLong(PREF_KEY_LAST_DRINK_TIME, milliseconds);
    }


    /**
     * Calls initFirstStartupTime first, so the 0 fallback is not returned and the very first call
     * records the current time.
     */
    public static long getFirstStartupTime() {
        ReminderUtils.initFirstStartupTime();
        return PrefHelper.getInstance().getLong(PREF_KEY_FIRST_STARTUP_TIME, 0L);
    }

    /**
     * Writes only while the stored value is 0 or missing, so later calls keep the earliest
     * recorded time.
     */
    public static void initFirstStartupTime() {
        if (PrefHelper.getInstance().getLong(PREF_KEY_FIRST_STARTUP_TIME, 0L) == 0) {
            long currentMilliseconds = System.currentTimeMillis();
            PrefHelper.getInstance().putLong(PREF_KEY_FIRST_STARTUP_TIME,
                    currentMilliseconds);
        }
    }

    /**
     * Returns the later of the stored drink time and today's window start. For example, with a
     * window starting at 08:00 and a last drink yesterday, it returns today at 08:00.
     */
    public static long getLastDrinkTime() {
        //Simulate a previous value
        if (!PrefHelper.getInstance().contains(
                PREF_KEY_LAST_DRINK_TIME)) {
            // With no stored value, this treats the last drink as exactly 24 hours ago and
            // persists that, so later reads see the same value.
            long millis = System.currentTimeMillis();
            millis -= 24 * 60 * 60 * 1000;

            PrefHelper.getInstance().putLong(PREF_KEY_LAST_DRINK_TIME, millis);
        }

        // The -1 fallback is not reached, because the key is written above when it is missing.
        long lastDrinkTime = PrefHelper.getInstance().getLong(PREF_KEY_LAST_DRINK_TIME, -1L);

        long windowStartTime = getNotificationWindowStart();
        if (windowStartTime > lastDrinkTime) {
            return windowStartTime;
        }
        return lastDrinkTime;
    }

    /**
     * Subtracts the time elapsed today in hours and minutes from now, then adds the configured
     * start. Seconds and milliseconds of now carry through, e.g. at 14:35:20 with a start of
     * 08:00: now - 875 min + 480 min gives 08:00:20 today. The int products stay below 86.4
     * million, so they do not overflow.
     */
    public static long getNotificationWindowStart() {
        Calendar calendar = Calendar.getInstance();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        int windowMinutes = getNotificationFromHour() * 60
                + getNotificationFromMinute();

        return System.currentTimeMillis()
                - (hour * 60 + minute) * 60 * 1000 + windowMinutes * 60 * 1000;

    }

    public static void setUseMetric(boolean on) {
        PrefHelper.getInstance().putBoolean(PREF_KEY_USE_METRIC, on);
    }


    /**
     * The default of 0 selects the first entry in getSoundResId.
     */
    public static int getSoundId() {
        return PrefHelper.getInstance().getInt(PREF_KEY_SOUND_ID, 0);
    }

    public static int getNotificationInterval() {
        return PrefHelper.getInstance().getInt(PREF_KEY_NOTIFICATION_INTERVAL,
                DEFAULT_NOTIFICATION_INTERVAL);
    }

    /**
     * Defaults to true, so reminders stay on until setNotificationOn(false) is called.
     */
    public static boolean isNotificationOn() {

        return PrefHelper.getInstance().getBoolean(PREF_KEY_NOTIFICATION_IS_ON, true);
    }


    /**
     * Uses 0.033814 fl oz per ml, e.g. 2000 ml gives about 67.6 fl oz.
     */
    public static double mlToFlOz(double ml) {
        return ml * 0.033814;
    }


    /**
     * Uses 29.5735 ml per US fluid ounce, the inverse of mlToFlOz.
     */
    public static float flOzToMl(float oz) {
        return oz * 29.5735f;
    }

    /**
     * Follows isUseMetric, which defaults to metric.
     */
    public static String getVolumeUnitLabel() {
        return ReminderUtils.isUseMetric() ? "ml" : "fl oz";
    }

    /**
     * Reports whether the keyguard is restricting input, which covers the lock screen being shown;
     * it needs ContextHolder to hold a context.
     */
    public static boolean isDeviceLocked() {
        boolean isLocked = false;

        // First we check the locked state
        KeyguardManager keyguardManager = (KeyguardManager) ContextHolder.getContext().getSystemService(
                Context.KEYGUARD_SERVICE
        );
        boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();

        if (inKeyguardRestrictedInputMode) {
            isLocked = true;
        } else {
            isLocked = false;
        }

        return isLocked;
    }

    /**
     * Defaults to true, so metric units apply until setUseMetric(false) is called.
     */
    public static boolean isUseMetric() {

        return PrefHelper.getInstance().getBoolean(PREF_KEY_USE_METRIC, true);
    }

    /**
     * Maps the stored id to a raw resource by its position in this array, so id 0 plays
     * R.raw.water and stored ids must lie from 0 to 7. Reordering the array changes what every
     * saved id plays.
     */
    public static int getSoundResId() {
        int soundId = getSoundId();
        int[] soundIds = {R.raw.water, R.raw.sound_elert,
                R.raw.sound_dong, R.raw.sound_fling, R.raw.sound_gogo,
                R.raw.sound_music, R.raw.sound_waterdrop, R.raw.sound_xperia};
        return soundIds[soundId];
    }


    /**
     * The goal is in millilitres and defaults to 2000. A stored value within 0.01 of zero is
     * replaced by 100, so callers always get a nonzero goal.
     */
    public static float getDailyGoal() {
        float dailyGoal = PrefHelper.getInstance().getFloat(
                PREF_KEY_DAILY_GOAL_IN_ML, 2000f);

        if (Math.abs(dailyGoal) < 0.01) {
            return 100;
        }

        return dailyGoal;
    }

    /**
     * For example, 2000 gives about 1333.3.
     */
    public static float twoThirdsOf(float volume) {
        return volume * 2.0f / 3.0f;
    }

    /**
     * The goal is stored only in millilitres, so fluid ounces are converted first.
     */
    public static void setDailyGoalFlOz(float goalInFlOz) {
        ReminderUtils.setDailyGoalInMl(ReminderUtils.flOzToMl(goalInFlOz));
    }

    /**
     * Compares today's DateFormatter date string with the one saved by setLastReminderDay, so this
     * returns true until setLastReminderDay has run on the current date.
     */
    public static boolean needsReminderToday() {
        String today = DateFormatter.formatDate(System.currentTimeMillis());
        return !TextUtils.equals(today, PrefHelper.getInstance().getString(PREF_KEY_LAST_REMINDER_DAY, ""));
    }

    public static void setLastReminderDay() {
        String today = DateFormatter.formatDate(System.currentTimeMillis());
        PrefHelper.getInstance().putString(PREF_KEY_LAST_REMINDER_DAY, today);
    }

    public static void setDailyGoalInMl(float goalInMl) {
        PrefHelper.getInstance().putFloat(PREF_KEY_DAILY_GOAL_IN_ML, goalInMl);
    }

    public static int getGender() {

        return PrefHelper.getInstance().getInt(PREF_KEY_GENDER, 0);
    }

    /**
     * Derived from the millilitre goal, including its fallback of 100.
     */
    public static double getDailyGoalFlOz() {
        return ReminderUtils.mlToFlOz(getDailyGoal());
    }

    public static Typeface loadTypeface(String fontLabel, Context context) {
        return CommonUtils.getTypeface(fontLabel, context);

    }

    /**
     * Weight is kept in kilograms, and setWeightInLb converts into this setter.
     */
    public static void setWeightInMetric(float weightInMetric) {
        PrefHelper.getInstance().putFloat(PREF_KEY_WEIGHT_IN_METRIC, weightInMetric);
    }

    /**
     * Defaults to 60 kg when no weight was ever stored.
     */
    public static float getWeightInMetric() {
        return PrefHelper.getInstance().getFloat(PREF_KEY_WEIGHT_IN_METRIC,
                DEFAULT_WEIGHT_METRIC);

    }

    public static void setNotificationOn(boolean notificationOn) {
        PrefHelper.getInstance().putBoolean(PREF_KEY_NOTIFICATION_IS_ON, notificationOn);
    }

    /**
     * Zero-pads both parts to two digits, e.g. (8, 5) gives "08:05"; String.format uses the
     * default locale.
     */
    public static String formatTime(int hour, int minute) {
        String sHour = String.format("%02d", hour);
        String sMinute = String.format("%02d", minute);

        return sHour + ":" + sMinute;
    }

    /**
     * Splits the minutes into whole hours and a remainder. For example, 45 gives "45 minutes", 60
     * gives "1 hour", 90 gives "1 hour 30 minutes" and 120 gives "2 hours".
     */
    public static String formatDuration(int nMinutes) {
        int hour = nMinutes / 60;
        int minutes = nMinutes % 60;

        String ret = "";

        if (hour == 0) {
            ret = minutes + " minutes";
        } else if (hour == 1) {
            if (minutes == 0) {
                ret = "1 hour";
            } else {
                ret = "1 hour " + minutes + " minutes";
            }
        } else {
            if (minutes == 0) {
                ret = hour + " hours";
            } else {
                ret = hour + " hours " + minutes + " minutes";
            }

        }
        return ret;
    }

    /**
     * Increments a persisted counter before picking, so successive calls rotate through the seven
     * popup strings; the first call ever returns popup_2, because the counter becomes 1.
     */
    public static int getNextPopupRes() {
        int index_value = PrefHelper.getInstance()
                .getInt("pop_up_index_key", 0);
        index_value += 1;
        PrefHelper.getInstance().putInt("pop_up_index_key", index_value);

        int[] popup_ids = new int[]{R.string.popup_1,
                R.string.popup_2, R.string.popup_3, R.string.popup_4,
                R.string.popup_5, R.string.popup_6, R.string.popup_7};
        // The counter keeps growing, and the modulo wraps it back into the array range.
        return popup_ids[index_value % 7];
    }

    /**
     * Same rotation as getNextPopupRes, over eight hints with its own counter; the first call
     * returns history_hint_2.
     */
    public static int getNextHistoryHintRes() {
        int index_value = PrefHelper.getInstance()
                .getInt("history_hint_index", 0);
        index_value += 1;
        PrefHelper.getInstance().putInt("history_hint_index", index_value);

        int[] popup_ids = new int[]{R.string.history_hint_1,
                R.string.history_hint_2, R.string.history_hint_3, R.string.history_hint_4,
                R.string.history_hint_5, R.string.history_hint_6, R.string.history_hint_7,
                R.string.history_hint_8};
        return popup_ids[index_value % 8];
    }

    public static float getTodayTotal() {
        return getDailyTotal(System.currentTimeMillis());
    }

    /**
     * Groups records by the date string of the given time, compared ignoring case, rather than by
     * a 24-hour span. Each match adds its effective volume, accumulated as a double and narrowed
     * to float at the end. The scan covers the whole cached list, which HistoryStore loads from
     * the database on first use.
     */
    public static float getDailyTotal(long time) {
        String dateStr = DateFormatter.formatDate(time);
        List<DrinkRecord> drinkRecords = HistoryStore.getInstance().getRecords();
        double total = 0;
        for (int i = 0; i < drinkRecords.size();i++) {
            if (drinkRecords.get(i).getDateText().compareToIgnoreCase(dateStr) == 0) {
                total += drinkRecords.get(i).getEffectiveVolume();
            }
        }
        return (float)total;
    }

    /**
     * Stays false until setUserGuideShown is called.
     */
    public static boolean isUserGuideShown() {
        return PrefHelper.getInstance().getBoolean(PREF_KEY_USER_GUIDE_HAS_SHOWN, false);
    }
}
