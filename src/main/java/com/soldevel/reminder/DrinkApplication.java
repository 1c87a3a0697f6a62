/*
 * Application startup: routes CommonUtils events to both Firebase Analytics and Answers, then
 * starts crash reporting, remote config, the analytics agent, job scheduling, the reminder
 * scheduler, billing and the MoPub SDK. The screen state is kept in a static flag, seeded from
 * PowerManager and then updated by a receiver. setupBilling builds the client and connects. A
 * ready code of 0 triggers restorePurchases, which sends each "inapp" purchase through
 * handlePurchase, the same path the update callback a(int, List) uses. A second receiver cancels
 * all notifications when the user unlocks the device.
 */
package com.soldevel.reminder;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import app.analytics.agent.AnalyticsAgent;
import base.common.util.CommonUtils;
import base.common.util.ContextHolder;
import base.common.util.BaseApplication;
import base.common.util.Logger;
import base.common.util.RemoteConfig;
import app.jobs.AppJobCreator;
import app.jobs.sync.SyncJob;

import com.android.billingclient.api.f_2;
import com.android.billingclient.api.h;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.evernote.android.job.JobManager;
import com.soldevel.reminder.scheduler.ReminderScheduler;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.Map;

public class DrinkApplication extends BaseApplication implements h {

    private com.android.billingclient.api.b_2 billingClient;

    private FirebaseAnalytics analytics;

    private static String billingTag = "billing";

    /**
     * Static, so any code in the process can read it through isScreenOn. It holds the last screen
     * broadcast received.
     */
    public static boolean screenOn;

    /**
     * Updates screenOn on SCREEN_ON and SCREEN_OFF and ignores any other action.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action))
            {
                screenOn = true;
                Logger.log("water_screen", "on");

            }
            else if (Intent.ACTION_SCREEN_OFF.equals(action))
            {
                screenOn = false;
                Logger.log("water_screen", "off");
            }
        }
    };

    /**
     * The listener's body is empty, so nothing waits for the ad SDK to finish initializing.
     */
    private SdkInitializationListener createInitListener()
    {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {

            }
        };
    }

    public static boolean isScreenOn() {
        return screenOn;
    }

    /**
     * Purchase update callback. It acts only on response code 0 with a non-null list.
     */
    @Override
    public void a(int responseCode, List<f_2> purchases) {
        if (responseCode == 0
                && purchases != null) {
            for (final f_2 purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Ignores null and any purchase whose d() is not "pro_upgrade". setPurchased runs for every
     * matching purchase, but the success event fires only while isPurchased is false, so restoring
     * an owned upgrade does not log a second success.
     */
    void handlePurchase(f_2 purchase) {

        if (purchase == null || !TextUtils.equals(purchase.d(), "pro_upgrade")) {
            return;
        }
        if (!CommonUtils.isPurchased())
        {
            CommonUtils.logEvent("Purchased_Success");
        }
        Logger.log(billingTag, "purchased");

        CommonUtils.setPurchased();
    }

    void setupBilling() {
        // The builder registers this application as the purchase update listener before building
        // the client.
        billingClient = com.android.billingclient.api.b_2.a(this).a(this).a();


        billingClient.a(new com.android.billingclient.api.d_2() {
            @Override
            public void a() {
                Logger.log(billingTag, "billing disconnected");
            }

            @Override
            public void a(int i) {
                // Only code 0 leads to a restore; any other code is ignored.
                if (i == 0) {
                    Logger.log(billingTag, "init finished");
                    restorePurchases();
                    // The billing client is ready. You can query purchases here.
                }
            }
        });
    }

    /**
     * Needs setupBilling to have run first, because it uses the billingClient assigned there.
     */
    public void restorePurchases() {
        billingClient.a("inapp", new com.android.billingclient.api.g() {
            @Override
            public void a(int responseCode, List<f_2> purchases) {
                if (responseCode == 0
                        && purchases != null) {
                    for (f_2 purchase : purchases) {
                        handlePurchase(purchase);
                        Logger.log(billingTag, "restore purchase succeeded");
                    }
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered before the other startup steps, so the events they log reach both back ends.
        // Every parameter is copied into both a Bundle and a CustomEvent.
        CommonUtils.setEventListener(new CommonUtils.EventListener() {
            @Override
            public void onEvent(String eventName, Map<String, String> parameters) {
                //Firebase
                {
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, String> param : parameters.entrySet()) {
                        bundle.putString(param.getKey(), param.getValue());
                    }

                    // The Firebase instance is fetched lazily on the first event.
                    if (analytics == null) {
                        analytics = FirebaseAnalytics.getInstance(ContextHolder.getContext());
                    }
                    analytics.logEvent(eventName, bundle);
                }
                //Crashlytics
                {
                    CustomEvent event = new CustomEvent(eventName);
                    for (Map.Entry<String, String> param : parameters.entrySet()) {
                        event.putCustomAttribute(param.getKey(), param.getValue());
                    }
                    Answers.getInstance().logCustom(event);
                }
            }
        });

        Fabric.with(this, new Crashlytics());
        Logger.init(false, getPackageName());
        Logger.log("Application has initialized");

        RemoteConfig.getInstance().init(this, "conf.bs", "https://storage.example/water/water-2.0.bs");

        // Seeds the flag before the receiver is registered, because the receiver only catches
        // later changes.
        screenOn = ((PowerManager)getSystemService(Context.POWER_SERVICE)).isScreenOn();
        Logger.log("water_screen", "initial " + screenOn);

        AnalyticsAgent.Builder builder = new AnalyticsAgent.Builder();
        builder.withLogEnabled(false);
        builder.build(this, "YOUR_API_KEY");

        // One filter holds both actions, so a single receiver tracks on and off.
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);

        // The JobManager and its creator are set up before scheduleSync, so the sync job can be
        // created.
        JobManager.create(this).addJobCreator(new AppJobCreator());
        SyncJob.scheduleSync();

        ReminderScheduler.getInstance().start();
        setupBilling();

        // ACTION_USER_PRESENT arrives after the device is unlocked, and then all of this app's
        // notifications are cleared.
        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ((NotificationManager)ContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        registerReceiver(br, filter);
        ReminderUtils.getFirstStartupTime();

        // The ad unit ID is read from remote config at the path Data then MopubBannerID.
        SdkConfiguration.Builder sdkConfigurationBuilder = new SdkConfiguration.Builder(RemoteConfig.getInstance().getString("", new String[] {"Data", "MopubBannerID"}));
        sdkConfigurationBuilder.withLogLevel(MoPubLog.LogLevel.DEBUG);
        sdkConfigurationBuilder.withLegitimateInterestAllowed(false);

        MoPub.initializeSdk(this, sdkConfigurationBuilder.build(), createInitListener());
    }
}
