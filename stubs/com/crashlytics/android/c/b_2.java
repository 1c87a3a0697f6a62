// Plain stand-in for Crashlytics' answers (not available): custom events go to the log.
package com.crashlytics.android.c;

import android.util.Log;

public class b_2 {
    private static final b_2 instance = new b_2();

    public static b_2 o() {
        return instance;
    }

    public void a(m event) {
        Log.i("Answers", event.name + " " + event.attributes);
    }
}
