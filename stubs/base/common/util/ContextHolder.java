// Stand-in for the app maker's helper library (not available): holds the application context.
package base.common.util;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    static void setContext(Context applicationContext) {
        context = applicationContext;
    }
}
