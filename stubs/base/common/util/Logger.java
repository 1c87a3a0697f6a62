// Stand-in for the app maker's helper library (not available): debug logging over android.util.Log.
package base.common.util;

import android.util.Log;

public class Logger {
    private static boolean enabled;
    private static String defaultTag = "Logger";

    public static void init(boolean logEnabled, String tag) {
        enabled = logEnabled;
        defaultTag = tag;
    }

    public static void log(String message) {
        log(defaultTag, message);
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
