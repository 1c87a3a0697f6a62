/*
 * Fires one reminder at its exact time. scheduleJob turns a Reminder into a one-off exact job
 * carrying its id. onRunJob looks that id up in ReminderManager, shows the reminder, drops it from
 * the list and refills the schedule.
 */
package app.jobs.reminder;

import base.common.util.Logger;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

public class ReminderJob extends Job {
	public static final String TAG = "ReminderJob";

	static int scheduleJob(Reminder reminder) {
		PersistableBundleCompat extras = new PersistableBundleCompat();
		extras.putInt("EXTRA_ID", reminder.getId());

		// The delay is clamped to at least 1 ms, so a trigger time already in the past fires
		// almost immediately.
		long startMs = Math.max(1, reminder.getTime() - System.currentTimeMillis());
		return new JobRequest.Builder(TAG)
				.setExact(startMs)
				.setExtras(extras)
				.setUpdateCurrent(false)
				.build()
				.schedule();
	}

	@Override
	protected Result onRunJob(Params params) {
		int id = params.getExtras().getInt("EXTRA_ID", -1);
		if (id < 0) {
			return Result.FAILURE;
		}

		Reminder reminder = ReminderManager.getInstance().findById(id);
		if (reminder == null) {
			Logger.log("Result.FAILURE");
			return Result.FAILURE;
		}

		int position = ReminderManager.getInstance().getReminders().indexOf(reminder);

		ReminderManager.getInstance().notifyReminder(reminder);
		// The job is not cancelled here because it is the one now running; the position comes from
		// indexOf on the time-sorted list.
		ReminderManager.getInstance().removeReminder(position, false);
		ReminderManager.getInstance().rescheduleAll();

		return Result.SUCCESS;
	}
}
