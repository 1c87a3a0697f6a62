/*
 * Checks a fresh install right after the application starts: the context holder points at the app,
 * and there is one periodic sync job and ten reminder jobs. The main screen must show nothing
 * drunk, in millilitres, against the default 2000 ml goal.
 */
package com.soldevel.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.jobs.reminder.ReminderJob;
import app.jobs.reminder.ReminderManager;
import app.jobs.sync.SyncJob;
import base.common.util.ContextHolder;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.soldevel.water.reminder.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Set;

public class AppStartTest extends AppTestCase {
    @Test
    public void freshInstallStartsServicesAndShowsEmptyDayAgainstDefaultGoal() {
        assertSame(app, ContextHolder.getContext());
        Set<JobRequest> sync = JobManager.instance().getAllJobRequestsForTag(SyncJob.TAG);
        assertEquals(1, sync.size());
        assertTrue(sync.iterator().next().isPeriodic());
        // Jobs and reminders must agree in number, one job per reminder.
        assertEquals(10, JobManager.instance().getAllJobRequestsForTag(ReminderJob.TAG).size());
        assertEquals(10, ReminderManager.getInstance().getReminders().size());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("0", ((TextView) activity.findViewById(R.id.has_drunk_volume_text_view)).getText().toString());
        assertEquals("ml", ((TextView) activity.findViewById(R.id.unit_text_view)).getText().toString());
        assertEquals("from 2000", ((TextView) activity.findViewById(R.id.daily_goal_text_view)).getText().toString());
    }
}
