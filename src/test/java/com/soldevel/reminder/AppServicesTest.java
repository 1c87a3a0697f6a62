/*
 * Checks the app-level services in the test application: purchase flags after billing callbacks,
 * screen events in the analytics logs, the sync job, and the receivers that follow screen state.
 * The logged helper counts the log entries under a tag whose message contains a given text. A
 * repeated event therefore shows as a count above one.
 */
package com.soldevel.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import app.jobs.sync.SyncJob;
import base.common.util.CommonUtils;

import com.android.billingclient.api.f_2;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Set;

public class AppServicesTest extends AppTestCase {
    private static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) count++;
        }
        return count;
    }

    @Test
    public void billingRestoresNothingAndOnlyTheUpgradeIsAPurchase() {
        // A fresh install has restored nothing, so it is neither purchased nor ad free.
        assertFalse(CommonUtils.isPurchased());
        assertFalse(CommonUtils.isAdFree());

        // The test expects a call with any product id other than "pro_upgrade" to leave the
        // purchase flag unset.
        app.a(0, Arrays.asList(new f_2("other_product")));
        assertFalse(CommonUtils.isPurchased());

        app.a(0, Arrays.asList(new f_2("pro_upgrade")));
        // Passing the upgrade twice must still log the success event only once.
        app.a(0, Arrays.asList(new f_2("pro_upgrade")));
        assertTrue(CommonUtils.isPurchased());
        assertTrue(CommonUtils.isAdFree());
        assertEquals(1, logged("FirebaseAnalytics", "Purchased_Success"));
    }

    @Test
    public void screenEventsReachAnalyticsWithTheirParameters() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // One launch from the launcher icon must report the event with from=icon under both
        // analytics tags, each exactly once.
        assertEquals(1, logged("FirebaseAnalytics", "Main_View_Open Bundle[{from=icon}]"));
        assertEquals(1, logged("Answers", "Main_View_Open {from=icon}"));
    }

    @Test
    public void syncJobIsScheduledOnceAndRunsThroughTheAppsCreator() {
        int id = SyncJob.scheduleSync();
        // Running onCreate again must not add a second sync request; the one request keeps the id
        // that scheduleSync returned.
        app.onCreate();
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(SyncJob.TAG);
        assertEquals(1, requests.size());
        assertEquals(id, requests.iterator().next().getJobId());

        // The job requires charging on an unmetered network.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With charging and an unmetered network both in place, the pending request runs through
        // the app's job creator and succeeds.
        JobProxy.Common common = new JobProxy.Common(app, new JobCat("test"), id);
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, true), null));
    }

    @Test
    public void screenBroadcastsSetTheScreenStateAndUnlockClearsNotifications() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(DrinkApplication.isScreenOn());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(DrinkApplication.isScreenOn());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test posts a notification itself, and unlocking must clear it along with the rest.
        manager.notify(101, new Notification());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals(0, shadowOf(manager).size());
    }
}
