package com.evernote.android.job.q;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;

import com.evernote.android.job.l;

public final class c_2 {
    @TargetApi(17)
    public static a_2 a(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter("android.intent" +
                ".action.BATTERY_CHANGED"));
        if (intent == null) {
            return a_2.c;
        }
        float intExtra = ((float) intent.getIntExtra("level", -1)) / ((float) intent
                .getIntExtra("scale", -1));
        int intExtra2 = intent.getIntExtra("plugged", 0);
        return new a_2(intExtra2 == 1 || intExtra2 == 2 || (Build.VERSION.SDK_INT >= 17 &&
                intExtra2 == 4), intExtra);
    }

    public static boolean a() {
        return false;
    }

    private static boolean a(final ConnectivityManager connectivityManager, final NetworkInfo networkInfo) {
        if (Build.VERSION.SDK_INT < 28) {
            return networkInfo.isRoaming();
        }
        try {
            return connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()).hasCapability(18);
        }
        catch (Exception tr) {
            return networkInfo.isRoaming();
        }
    }

    public static l.f_2 b(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        final NetworkInfo activeNetworkInfo;
        try {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        catch (Throwable t) {
            return l.f_2.ANY;
        }
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            if (!a.f.g.a_2.a(connectivityManager)) {
                return l.f_2.UNMETERED;
            }
            if (a(connectivityManager, activeNetworkInfo)) {
                return l.f_2.CONNECTED;
            }
            return l.f_2.NOT_ROAMING;
        }
        return l.f_2.ANY;
    }

    public static boolean c(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        if (Build.VERSION.SDK_INT >= 23) {
            return powerManager.isDeviceIdleMode() || !powerManager.isInteractive();
        } else if (Build.VERSION.SDK_INT >= 20) {
            return !powerManager.isInteractive();
        } else {
            return !powerManager.isScreenOn();
        }
    }
}
