// Plain stand-in for Crashlytics (not available): reported errors go to the log.
package com.crashlytics.android;

import android.util.Log;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 o() {
        return instance;
    }

    /**
     * Reports a caught error.
     */
    public static void a(Throwable throwable) {
        Log.e("Crashlytics", "reported", throwable);
    }
}
