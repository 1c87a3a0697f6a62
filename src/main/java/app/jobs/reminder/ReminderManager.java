/*
 * Keeps the upcoming drink reminders in shared preferences, sorted by trigger time, with one exact
 * job per reminder. rescheduleAll cancels every job, clears the list and refills it with up to ten
 * future times inside the configured daily window. When a reminder fires, ReminderJob calls
 * notifyReminder, removeReminder and rescheduleAll in that order. notifyReminder opens the alert
 * screen on the main thread and also posts a notification when the device is locked or the screen
 * is off. lastId is saved after each increment, so ids keep rising across restarts.
 */
package app.jobs.reminder;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import base.common.util.CommonUtils;
import base.common.util.ContextHolder;

import com.evernote.android.job.JobManager;
import com.soldevel.reminder.DrinkApplication;
import com.soldevel.reminder.ReminderAlertActivity;
import com.soldevel.reminder.ReminderUtils;
import com.soldevel.reminder.scheduler.ReminderScheduler;
import com.soldevel.water.reminder.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReminderManager {

	/**
	 * Built when the class first loads; the constructor reads ContextHolder's context and the
	 * stored reminders right away.
	 */
	@SuppressLint("StaticFieldLeak")
	private static final ReminderManager instance = new ReminderManager();

	public static ReminderManager getInstance() {
		return instance;
	}

	private final Context context;
	private final SharedPreferences preferences;
	private final List<Reminder> reminders;

	private int lastId;

	private ReminderManager() {
		context = ContextHolder.getContext();
		preferences = context.getSharedPreferences("reminders", Context.MODE_PRIVATE);
		lastId = preferences.getInt("REMINDER_ID", 0);
		reminders = new ArrayList<>();

		Set<String> set = preferences.getStringSet("REMINDERS", null);
		if (set != null) {
			for (String serialized : set) {
				reminders.add(Reminder.parse(serialized));
			}
		}
		
		// Reminders are stored as an unordered string set, so the list is sorted by time after
		// loading.
		Collections.sort(reminders);
	}

	/**
	 * Rewrites the whole stored set from the in-memory list; the order is lost here and restored
	 * by the sort on load.
	 */
	private void saveReminders() {
		Set<String> set = new HashSet<>();
		for (Reminder reminder : reminders) {
			set.add(reminder.serialize());
		}
		
		preferences.edit().putStringSet("REMINDERS", set).apply();
	}

	public Reminder findById(int id) {
		for (Reminder reminder : reminders) {
			if (reminder.getId() == id) {
				return reminder;
			}
		}

		return null;
	}

	/**
	 * Read-only view of the live list; ReminderJob uses indexOf on it to get the position for
	 * removeReminder.
	 */
	public List<Reminder> getReminders() {
		return Collections.unmodifiableList(reminders);
	}

	/**
	 * position indexes the time-sorted list; cancelJob is false when the reminder being removed
	 * belongs to the job that is running.
	 */
	void removeReminder(int position, boolean cancelJob) {
		Reminder reminder = reminders.remove(position);
		if (cancelJob) {
			JobManager.instance().cancel(reminder.getJobId());
		}
		
		saveReminders();
	}

	public void notifyReminder(Reminder reminder) {
		if(!ReminderUtils.isNotificationOn()) {
			return;
		}

		// Read before setLastReminderDay records this reminder, so the check sees the state before
		// this call.
		final boolean needsReminder = ReminderUtils.needsReminderToday();
		ReminderUtils.setLastReminderDay();
		
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				/* Start activity and show baby */
				Intent activityIntent = new Intent(ContextHolder.getContext(), ReminderAlertActivity.class);
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

				int reminderHintStringId;
				int reminderHintImageId;
				if(needsReminder) {
					reminderHintStringId = R.string.drink_4;
					reminderHintImageId = R.drawable.reminder_alert_4;
				}
				else {
					long drinkOverTimeSeconds = (System.currentTimeMillis() - ReminderUtils.getLastDrinkTime()) / 1000;
					long drinkOverTimeMinutes = drinkOverTimeSeconds / 60;
					// Counts whole intervals since the last drink. With a 30-minute interval and a
					// last drink 100 minutes ago this gives 3, which is above 2 but not above 3,
					// so the drink_2 hint is chosen.
					long drinkOverTimeTriggers = drinkOverTimeMinutes / ReminderUtils.getNotificationInterval();

					if(drinkOverTimeTriggers > 3) {
						reminderHintStringId = R.string.drink_3;
						reminderHintImageId = R.drawable.reminder_alert_3;
					}
					else if(drinkOverTimeTriggers > 2) {
						reminderHintStringId = R.string.drink_2;
						reminderHintImageId = R.drawable.reminder_alert_2;
					}
					else {
						reminderHintStringId = R.string.drink_1;
						reminderHintImageId = R.drawable.reminder_alert_1;
					}
				}

				activityIntent.putExtra("EXTRA_KEY_REMINDER_HINT_STRING_RESOURCE_ID", reminderHintStringId);
				activityIntent.putExtra("EXTRA_KEY_REMINDER_HINT_BABY_IMAGE_RESOURCE_ID", reminderHintImageId);
				ContextHolder.getContext().startActivity(activityIntent);

				/* Log to analytics too */
				CommonUtils.logEvent("Reminder_Alert_Pushed", "os_version", "" + Build.VERSION.SDK_INT, "string", "" + ContextHolder.getContext().getString(reminderHintStringId));
			}
		});

		if(ReminderUtils.isDeviceLocked()
				|| !DrinkApplication.isScreenOn())
		{
			NotificationManager notificationManager = (NotificationManager) ContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 101 makes each new notification replace the previous one instead of
			// stacking.
			notificationManager.notify(101, ReminderScheduler.getInstance().buildNotification());

			CommonUtils.logEvent("Notification_Sent");

			/* Log to analytics too */
			CommonUtils.logEvent("Reminder_Notification_Pushed", "os_version", "" + Build.VERSION.SDK_INT);
		}
	}

	public void rescheduleAll() {
		for (Reminder reminder : reminders) {
			JobManager.instance().cancel(reminder.getJobId());
		}

		reminders.clear();
		
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int fromTime = (ReminderUtils.getNotificationFromHour() * 60) + ReminderUtils.getNotificationFromMinute();
		int toTime = (ReminderUtils.getNotificationToHour() * 60) + ReminderUtils.getNotificationToMinute();
		// A window that ends at or before its start runs into the next day, e.g. 22:00–06:00.
		if (toTime <= fromTime) {
			toTime += 24 * 60;
		}

		// Start of today, derived from the current hour, minute, second and millisecond
		long startTime = calendar.getTimeInMillis() - ((hour * 60) + minute) * 60 * 1000
				- calendar.get(Calendar.SECOND) * 1000 - calendar.get(Calendar.MILLISECOND);
		int interval = ReminderUtils.getNotificationInterval();
		long currentTime = System.currentTimeMillis();
		// Starting from yesterday picks up an overnight window that is still open. At 02:30, with
		// a 22:00–06:00 window and a 60-minute interval, yesterday's window yields 03:00, 04:00
		// and 05:00.
		int dayOffset = -1;
		// Fill up to 10 future reminders, day by day from yesterday's window (which may run past
		// midnight), inside the configured time window
		while (reminders.size() < 10) {
			long dayTime = startTime + dayOffset * 24 * 60 * 60 * 1000;
			long maxTime = dayTime + toTime * 60 * 1000;

			// Only times after now are kept. Both loops stop once ten reminders exist, so later
			// days are scanned only when earlier windows give too few.
			for (long triggerTime = dayTime + fromTime * 60 * 1000; triggerTime < maxTime && reminders.size() < 10; triggerTime += interval * 60 * 1000) {
				if (currentTime < triggerTime) {
					Reminder reminder = new Reminder(++lastId, triggerTime);
					reminders.add(reminder);
					Collections.sort(reminders);
					reminder.setJobId(ReminderJob.scheduleJob(reminder));
					// The id counter is saved after every increment, so ids are not handed out
					// again after a restart.
					preferences.edit().putInt("REMINDER_ID", lastId).apply();
				}
			}

			dayOffset += 1;
		}

		// Persists the refilled list once all of its jobs are scheduled.
		saveReminders();
	}
}
