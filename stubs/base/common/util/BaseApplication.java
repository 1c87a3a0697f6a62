// Stand-in for the app maker's helper library (not available): the application base class.
package base.common.util;

import android.app.Application;

public class BaseApplication extends Application {
    /**
     * Hands the context to ContextHolder before a subclass's own onCreate body runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.setContext(this);
    }
}
