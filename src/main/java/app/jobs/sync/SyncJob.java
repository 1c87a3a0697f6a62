/*
 * Schedules and runs a periodic background sync through the job library. scheduleSync reuses any
 * request already registered under the tag. Otherwise it asks for a run every six hours with a
 * three-hour flex window, only while charging and on an unmetered network. Each run calls
 * SyncTask.performSync and reports success, or logs an IOException and reports failure.
 */
package app.jobs.sync;

import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SyncJob extends Job {

    public static final String TAG = "SyncJob";

    /**
     * Schedules the periodic sync job, or returns the id of the request
     * that is already scheduled under this tag.
     *
     * @return The id of the request job.
     */
    public static int scheduleSync() {
        // When several requests exist, the first one's id is returned, so repeated calls never add
        // another periodic job.
        Set<JobRequest> jobs = JobManager.instance().getAllJobRequestsForTag(TAG);
        if (!jobs.isEmpty()) {
            return jobs.iterator().next().getJobId();
        }

        long interval = TimeUnit.HOURS.toMillis(6);
        long flex = TimeUnit.HOURS.toMillis(3);
        return new JobRequest.Builder(TAG)
                .setPeriodic(interval, flex)
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.UNMETERED)
                .setRequiresCharging(true)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        try {
            if (false) {
                throw new IOException();
            }
            new SyncTask().performSync();
            return Result.SUCCESS;

        } catch (IOException e) {
            Log.e("Sync", e.getMessage(), e);
            return Result.FAILURE;
        }
    }
}
