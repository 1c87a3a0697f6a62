/*
 * Drives the history, today's list and record-editing screens under Robolectric and checks what
 * they show against records written straight into the shared HistoryStore singleton. Helpers seed
 * records, set the reminder window through ReminderUtils before building a fresh
 * TodayRecordsActivity, and read views and drawable resource ids back out. The expected figures
 * depend on the wall clock and on a 2000 ml daily goal, so the tests derive today's weekday and
 * hour the same way the screens must. After the store changes, a screen is rebuilt, or paused and
 * resumed, because the assertions expect it to reread the store at those points.
 */
package com.soldevel.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.common.util.PrefHelper;

import com.soldevel.reminder.data.DrinkRecord;
import com.soldevel.reminder.data.HistoryStore;
import com.soldevel.water.reminder.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

public class RecordsTest extends AppTestCase {
    /**
     * The L makes this a long, so offsets such as 10 * DAY stay long when subtracted from
     * timestamps.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Weekday cells in Calendar order: Sunday is DAY_OF_WEEK 1, so DAY_OF_WEEK - 1 indexes today's
     * cell.
     */
    private static final int[] WEEK_ICONS = {R.id.sunVolume, R.id.monVolume, R.id.tueVolume, R.id.wedVolume,
            R.id.thuVolume, R.id.friVolume, R.id.satVolume};

    /**
     * Reads the resource id the cell's drawable was created from via the Robolectric shadow, so
     * icons are compared by id rather than by pixels.
     */
    private static int imageRes(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Puts a record into the shared store before any screen is built, and returns it so a test can
     * match its timestamp later.
     */
    private static DrinkRecord add(long time, double volume) {
        DrinkRecord record = new DrinkRecord(1, time, volume, 4);
        HistoryStore.getInstance().addRecord(record);
        return record;
    }

    /**
     * Gives the history list laid out, so findViewHolderForAdapterPosition returns bound rows.
     */
    private static RecyclerView list(Activity activity) {
        return laidOut(activity.findViewById(R.id.history_recycler_view));
    }

    /**
     * Writes the reminder window's start and end, plus the interval in minutes, then builds a
     * fresh today screen and reads its next-reminder label, so each call reflects only these
     * settings.
     */
    private static String nextTime(int fromHour, int fromMinute, int toHour, int toMinute, int interval) {
        ReminderUtils.setNotificationFromHour(fromHour);
        ReminderUtils.setNotificationFromMinute(fromMinute);
        ReminderUtils.setNotificationToHour(toHour);
        ReminderUtils.setNotificationToMinute(toMinute);
        ReminderUtils.setNotificationInterval(interval);
        return text(Robolectric.buildActivity(TodayRecordsActivity.class).setup().get(), R.id.nextTimeValue);
    }

    @Test
    public void historyShowsThisWeekAndTheAveragesSinceFirstUse() {
        // One 1500 ml record today: against the 2000 ml goal that is 75 %, and with a single day
        // since first use every average is simply 1500.
        add(System.currentTimeMillis(), 1500);
        RecordsActivity records = Robolectric.buildActivity(RecordsActivity.class).setup().get();

        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (int day = 0; day < 7; day++) {
            // Only today's cell shows the under-goal icon; the other six have no record this week
            // and stay blank.
            assertEquals(day == today ? R.drawable.weekly_less : R.drawable.weekly_blank, imageRes(records, WEEK_ICONS[day]));
        }
        View root = records.findViewById(R.id.root_view);
        assertEquals("1500 ml/week", text(root, R.id.weeklyAverageValue));
        assertEquals("1500 ml/month", text(root, R.id.monthlyAverageValue));
        assertEquals("75%", text(root, R.id.averageCompletionValue));
        assertEquals("1 times/day", text(root, R.id.drinkFrequencyValue));
        assertEquals(app.getString(R.string.history_hint_2), text(root, R.id.hint));
    }

    @Test
    public void averagesCountTheDaysWeeksAndMonthsSinceFirstUse() {
        long now = System.currentTimeMillis();
        long firstUse = now - 10 * DAY;
        // Backdating the first-startup time by ten days stretches every average over the days
        // since then.
        PrefHelper.getInstance().putLong("PREF_KEY_FIRST_STARTUP_TIME", firstUse);
        add(now - 9 * DAY, 1000);
        add(now - 8 * DAY, 1000);
        // Three 1000 ml days, all at least a week back, so nothing lands on today.
        add(now - 7 * DAY, 1000);

        RecordsActivity records = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        View root = records.findViewById(R.id.root_view);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Today has no record at all, which gives weekly_non rather than weekly_less.
        assertEquals(R.drawable.weekly_non, imageRes(records, WEEK_ICONS[today]));
        // 11 days counting the first, so 2 weeks.
        assertEquals("1500 ml/week", text(root, R.id.weeklyAverageValue));
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(firstUse);
        Calendar last = Calendar.getInstance();
        // Months are counted by calendar month with both ends included: a first use on the 25th,
        // checked on the 4th of the next month, spans 2 months and gives 1500 ml/month; within one
        // month the count is 1 and the figure is 3000.
        int months = (last.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12
                + last.get(Calendar.MONTH) - first.get(Calendar.MONTH) + 1;
        assertEquals((3000 / months) + " ml/month", text(root, R.id.monthlyAverageValue));
        // 3000 ml over 11 days at 2000 ml a day is 3000 / 22000 = 13.6 %, shown as 13 %, so the
        // figure is truncated, not rounded.
        assertEquals("13%", text(root, R.id.averageCompletionValue));
        // Three drinks over 11 days is about 0.27 a day, which also truncates to 0.
        assertEquals("0 times/day", text(root, R.id.drinkFrequencyValue));

        // A 2000 ml drink today reaches the goal; a new screen is built because the earlier one
        // has already drawn its icons.
        add(now, 2000);
        records = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        assertEquals(R.drawable.weekly_full, imageRes(records, WEEK_ICONS[today]));
    }

    @Test
    public void todaysListShowsOnlyTodaysRecords() {
        long now = System.currentTimeMillis();
        add(now - DAY, 600);
        add(now - 1000, 200);
        add(now, 350);

        TodayRecordsActivity today = Robolectric.buildActivity(TodayRecordsActivity.class).setup().get();
        RecyclerView list = list(today);
        // Two rows, newest first: position 0 is the 350 ml record at now, and position 1 is the
        // 200 ml one a second earlier.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(DateFormatter.formatTime(now - 1000), text(row, R.id.date_text_view));
        assertEquals("200 ml", text(row, R.id.volume_text_view));
        // A 200 ml record picks the 200 ml cup icon.
        assertEquals(R.drawable.cup_type_200ml,
                shadowOf(((ImageView) row.findViewById(R.id.drink_type_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nextReminderTimeKeepsToTheWindowAndWrapsAroundIt() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        // With a window covering the whole day and a 60 minute interval, the next time is the next
        // full hour: at 14:37 that is 15:00, and at 23:10 the % 24 wraps it to 00:00.
        assertEquals(String.format("%02d:00", (hour + 1) % 24), nextTime(0, 0, 23, 59, 60));
        // At exactly 00:00 the end one minute earlier would be -1, so this case is skipped then.
        if (hour * 60 + minute > 0) {
            // The window closed a minute ago: the next time is the window's start.
            int end = hour * 60 + minute - 1;
            assertEquals("00:00", nextTime(0, 0, end / 60, end % 60, 1));
        }
        // For the overnight window 22:00 to 06:00, hours 6 to 21 fall outside it and wait for
        // 22:00; inside it the next full hour applies, e.g. 23:10 gives 00:00 and 03:40 gives
        // 04:00.
        String overnight = hour >= 6 && hour < 22 ? "22:00" : String.format("%02d:00", (hour + 1) % 24);
        assertEquals(overnight, nextTime(22, 0, 6, 0, 60));
    }

    @Test
    public void rewritingARecordSavesEachQuarterAndDeleteRemovesIt() throws Exception {
        // Starts from a single stored 250 ml record.
        DrinkRecord record = add(System.currentTimeMillis(), 250);
        assertEquals(1, storedRecords(1).size());
        ActivityController<TodayRecordsActivity> controller = Robolectric.buildActivity(TodayRecordsActivity.class).setup();
        TodayRecordsActivity today = controller.get();
        // Tapping the row's cell opens the rewrite screen, which receives the record's timestamp
        // as an extra.
        list(today).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.click_cell_view).performClick();
        Intent intent = shadowOf(today).getNextStartedActivity();
        assertEquals(record.getTime(), intent.getLongExtra("INTENT_EXTRA_KEY_HISTORY_TIME_STAMP", -1));

        // Opened with no record, the screen has nothing to rewrite and closes.
        assertTrue(Robolectric.buildActivity(RewriteIntakeActivity.class).setup().get().isFinishing());
        // Given the timestamp, the screen opens on the full cup, rewrite_4.
        RewriteIntakeActivity rewrite = Robolectric.buildActivity(RewriteIntakeActivity.class, intent).setup().get();
        assertEquals(R.drawable.rewrite_4, shadowOf(rewrite.findViewById(R.id.intake_cup).getBackground()).getCreatedFromResId());
        // Each part is a quarter of 250 ml, so 62.5, 125, 187.5 and 250, shown rounded half up as
        // 63 and 188.
        String[] volumes = {"63 ml", "125 ml", "188 ml", "250 ml"};
        int[] parts = {R.id.part_1, R.id.part_2, R.id.part_3, R.id.part_4};
        for (int i = 0; i < 4; i++) {
            assertEquals(volumes[i], text(rewrite.findViewById(parts[i]), R.id.intake_volume_text_view));
        }
        // Choosing three quarters draws rewrite_3 and keeps the chosen part's label fully opaque,
        // while the part above it drops to half alpha, 0x80.
        rewrite.findViewById(R.id.part_3).performClick();
        assertEquals(R.drawable.rewrite_3, shadowOf(rewrite.findViewById(R.id.intake_cup).getBackground()).getCreatedFromResId());
        assertEquals(0xFF2F2F2F, ((TextView) rewrite.findViewById(R.id.part_3).findViewById(R.id.intake_volume_text_view)).getCurrentTextColor());
        assertEquals(0x802F2F2F, ((TextView) rewrite.findViewById(R.id.part_4).findViewById(R.id.intake_volume_text_view)).getCurrentTextColor());
        // OK saves the choice and closes the screen.
        rewrite.findViewById(R.id.ok_text_view).performClick();
        assertTrue(rewrite.isFinishing());

        // Pausing and resuming the today screen makes it reload the list, which shows 188 ml while
        // the store keeps the unrounded 187.5.
        controller.pause().resume();
        assertEquals("188 ml", text(list(today).findViewHolderForAdapterPosition(0).itemView, R.id.volume_text_view));
        assertEquals(187.5, storedRecords(1).get(0).getEffectiveVolume(), 0.001);

        rewrite = Robolectric.buildActivity(RewriteIntakeActivity.class, intent).setup().get();
        // Delete removes the record and closes the screen; after another resume, both the list and
        // the store are empty.
        rewrite.findViewById(R.id.delete_intake_button).performClick();
        assertTrue(rewrite.isFinishing());
        controller.pause().resume();
        assertEquals(0, list(today).getAdapter().getItemCount());
        List<DrinkRecord> stored = storedRecords(0);
        assertEquals(0, stored.size());
    }
}
