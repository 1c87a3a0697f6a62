// Plain stand-in for Crashlytics (not available): reported errors go to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final Crashlytics instance = new Crashlytics();

    public static Crashlytics getInstance() {
        return instance;
    }

    /**
     * Reports a caught error.
     */
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "reported", throwable);
    }
}
