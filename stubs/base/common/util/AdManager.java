// Stand-in for the app maker's ad service (not available): it has no ad to show, so showAd answers
// false and the caller goes on by itself.
package base.common.util;

import android.app.Activity;

public class AdManager {
    public interface Callback {
        void onDone();
    }

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
    }

    public void loadAds() {
    }

    public boolean showAd(String placement, Activity activity, Callback callback) {
        return false;
    }
}
