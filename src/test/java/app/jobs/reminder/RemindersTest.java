/*
 * Drives the reminder jobs end to end in the test application. The run helper looks up the job
 * request stored for an id, executes it in place, then drains the main looper so the alert screen
 * and any notification can be checked. The tests cover the alert with its hint and the screen-off
 * notification, the off switch, and how the hint grows with missed intervals. They also cover the
 * cups that a notification tap and the drink button add, the ten-reminder schedule inside a daily
 * window, and failures for bad job extras.
 */
package app.jobs.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import app.jobs.AppJobCreator;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.soldevel.reminder.AppTestCase;
import com.soldevel.reminder.MainActivity;
import com.soldevel.reminder.ReminderAlertActivity;
import com.soldevel.reminder.ReminderUtils;
import com.soldevel.reminder.data.HistoryStore;
import com.soldevel.reminder.scheduler.ReminderScheduler;
import com.soldevel.water.reminder.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.List;

public class RemindersTest extends AppTestCase {
    private Job.Result run(int jobId) {
        // getPendingRequest(true, true) fetches the request stored for this id, and executing it
        // with no bundle runs the job synchronously on the test thread.
        JobProxy.Common common = new JobProxy.Common(app, new JobCat("test"), jobId);
        Job.Result result = common.executeJobRequest(common.getPendingRequest(true, true), null);
        // Idling afterwards lets posted work such as activity starts and notifications happen
        // before the caller asserts.
        idle();
        return result;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void reminderRunShowsAlertWithFirstHintAndNotifiesWhenScreenIsOff() {
        // With the screen off, the test expects a notification as well as the alert screen.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Reminder reminder = ReminderManager.getInstance().getReminders().get(0);

        assertEquals(Job.Result.SUCCESS, run(reminder.getJobId()));

        Intent alert = nextStarted();
        assertEquals(ReminderAlertActivity.class.getName(), alert.getComponent().getClassName());
        ReminderAlertActivity activity = Robolectric.buildActivity(ReminderAlertActivity.class, alert).setup().get();
        assertEquals(app.getString(R.string.drink_4),
                ((TextView) activity.findViewById(R.id.reminder_desc_text_view)).getText().toString());
        assertEquals(1, shadowOf(notifications()).size());
        // The test expects the reminder that ran to be removed and a new one to take its place, so
        // the list stays at ten.
        assertNull(ReminderManager.getInstance().findById(reminder.getId()));
        assertEquals(10, ReminderManager.getInstance().getReminders().size());
    }

    @Test
    public void noAlertAndNoNotificationWhenRemindersAreOff() {
        // The job still runs and reports success, but with the setting off it starts nothing and
        // posts nothing.
        ReminderUtils.setNotificationOn(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();

        assertEquals(Job.Result.SUCCESS, run(ReminderManager.getInstance().getReminders().get(0).getJobId()));

        assertNull(nextStarted());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void hintFollowsTheIntervalsMissedSinceTheLastDrink() {
        // Hour 0 and an interval of one minute keep the window open and make each missed minute
        // one interval.
        ReminderUtils.setLastReminderDay();
        ReminderUtils.setNotificationFromHour(0);
        ReminderUtils.setNotificationInterval(1);
        int[] minutesAgo = {2, 3, 10};
        int[] hints = {R.string.drink_1, R.string.drink_2, R.string.drink_3};
        for (int i = 0; i < hints.length; i++) {
            // The extra second keeps each last drink off an exact minute boundary, so the gaps are
            // just over 2, 3 and 10 intervals. The test expects drink_1, drink_2 and drink_3 for
            // them in turn.
            ReminderUtils.setLastDrinkTime(System.currentTimeMillis() - minutesAgo[i] * 60000L - 1000);
            ReminderManager.getInstance().notifyReminder(ReminderManager.getInstance().getReminders().get(0));
            idle();
            assertEquals(hints[i], nextStarted().getIntExtra("EXTRA_KEY_REMINDER_HINT_STRING_RESOURCE_ID", -1));
        }
    }

    @Test
    public void notificationTapAndDrinkButtonEachAddOneCup() {
        // Sound id 3 is expected to give the sound_fling raw resource, whose uri is read back from
        // the channel the notification was built on.
        ReminderUtils.setSoundId(3);
        Notification notification = ReminderScheduler.getInstance().buildNotification();
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.sound_fling),
                notifications().getNotificationChannel(notification.getChannelId()).getSound());

        // The saved intent is what a tap would start; opening MainActivity with it and cycling
        // pause and resume must still add exactly one cup.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup().pause().resume();
        assertEquals(1, HistoryStore.getInstance().getRecords().size());

        ReminderAlertActivity alert = Robolectric.buildActivity(ReminderAlertActivity.class).setup().get();
        alert.findViewById(R.id.reminder_drink_water_button).performClick();
        // The drink button starts MainActivity, and building that started intent adds the second
        // cup.
        Robolectric.buildActivity(MainActivity.class, shadowOf(alert).getNextStartedActivity()).setup();
        assertEquals(2, HistoryStore.getInstance().getRecords().size());
    }

    /**
     * Works in minutes of the day. With from < to the window is [from, to); otherwise it wraps
     * past midnight. For 22:00 to 06:00, 23:30 (1410) passes by the first test and 05:59 (359) by
     * the second, while 06:00 (360) fails both.
     */
    private static boolean inWindow(long time, int from, int to) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        return from < to ? minute >= from && minute < to : minute >= from || minute < to;
    }

    @Test(timeout = 10000)
    public void rescheduleKeepsToTheWindowAndToTenFutureReminders() {
        // 08:00 to 22:00 every 90 minutes, and 22:00 to 06:00, across midnight, every 60.
        int[][] windows = {{8 * 60, 22 * 60, 90}, {22 * 60, 6 * 60, 60}};
        for (int[] window : windows) {
            ReminderUtils.setNotificationFromHour(window[0] / 60);
            ReminderUtils.setNotificationToHour(window[1] / 60);
            ReminderUtils.setNotificationInterval(window[2]);
            // Taken before rescheduling, so every new reminder must lie strictly after it.
            long now = System.currentTimeMillis();

            ReminderScheduler.getInstance().reschedule();

            List<Reminder> reminders = ReminderManager.getInstance().getReminders();
            assertEquals(10, reminders.size());
            // Each reminder needs a job of its own under the reminder tag.
            assertEquals(10, JobManager.instance().getAllJobRequestsForTag(ReminderJob.TAG).size());
            long previous = now;
            for (Reminder reminder : reminders) {
                assertTrue(reminder.getTime() > previous);
                assertTrue(inWindow(reminder.getTime(), window[0], window[1]));
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(reminder.getTime());
                int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                // Each time must sit a whole number of intervals after the window's start. Adding
                // a day keeps the difference positive across midnight, e.g. 01:00 in the 22:00
                // window gives (60 - 1320 + 1440) % 60 = 0.
                assertEquals(0, (minute - window[0] + 24 * 60) % window[2]);
                previous = reminder.getTime();
            }
            // No slot between now and the first reminder was left out.
            long before = reminders.get(0).getTime() - window[2] * 60000L;
            // The slot one interval before the first reminder must be either already past or
            // outside the window.
            assertTrue(before < now || !inWindow(before, window[0], window[1]));
        }
    }

    @Test
    public void reminderJobFailsForAMissingOrUnknownIdAndUnknownTagsMakeNoJob() {
        PersistableBundleCompat unknown = new PersistableBundleCompat();
        unknown.putInt("EXTRA_ID", 9999);
        // One request under the reminder tag has no EXTRA_ID extra, and the next has an id that
        // matches no stored reminder; both must run as failures.
        int withoutId = new JobRequest.Builder(ReminderJob.TAG).setExact(60000).build().schedule();
        int withUnknownId = new JobRequest.Builder(ReminderJob.TAG).setExact(60000).setExtras(unknown).build().schedule();

        assertEquals(Job.Result.FAILURE, run(withoutId));
        assertEquals(Job.Result.FAILURE, run(withUnknownId));
        // The creator gives null for a tag it does not know, so no job is made for it.
        assertNull(new AppJobCreator().create("UnknownJob"));
    }
}
