/*
 * Maps a job tag to a new job instance so the job library can run scheduled work; any tag other
 * than the reminder or sync tag yields null.
 */
package app.jobs;

import app.jobs.reminder.ReminderJob;
import app.jobs.sync.SyncJob;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class AppJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {

        switch (tag){
            case ReminderJob.TAG:
                return new ReminderJob();

            case SyncJob.TAG:
                return new SyncJob();

            default:
                return null;
        }
    }
}
