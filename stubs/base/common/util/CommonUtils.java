// Stand-in for the app maker's helper library (not available): analytics events, fonts, the rating
// and purchase flags, and the feedback mail.
package base.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class CommonUtils {
    public interface EventListener {
        void onEvent(String eventName, Map<String, String> parameters);
    }

    private static final String PREF_KEY_PURCHASED = "COMMON_PREF_KEY_PURCHASED";
    private static final String PREF_KEY_RATE_DIALOG_SHOWN = "COMMON_PREF_KEY_RATE_DIALOG_SHOWN";
    private static final String PREF_KEY_USE_COUNT = "COMMON_PREF_KEY_USE_COUNT";

    private static EventListener eventListener;
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    /**
     * keysAndValues holds pairs: key, value, key, value...
     */
    public static void logEvent(String eventName, String... keysAndValues) {
        Map<String, String> parameters = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            parameters.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Logger.log(eventName, parameters.toString());
        if (eventListener != null) {
            eventListener.onEvent(eventName, parameters);
        }
    }

    /**
     * Logs the value as part of the event name, e.g. "Water_Add_Directly_From_reminder".
     */
    public static void logEventWithValue(String eventName, String value) {
        logEvent(eventName + value);
    }

    public static Typeface getTypeface(String assetPath, Context context) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }

    public static boolean isPurchased() {
        return PrefHelper.getInstance().getBoolean(PREF_KEY_PURCHASED, false);
    }

    public static void setPurchased() {
        PrefHelper.getInstance().putBoolean(PREF_KEY_PURCHASED, true);
    }

    public static boolean isAdFree() {
        return isPurchased();
    }

    /**
     * The rating screen is offered once: after it has been shown, the user counts as asked.
     */
    public static boolean hasRated() {
        return PrefHelper.getInstance().getBoolean(PREF_KEY_RATE_DIALOG_SHOWN, false);
    }

    public static void onRateDialogShown() {
        PrefHelper.getInstance().putBoolean(PREF_KEY_RATE_DIALOG_SHOWN, true);
    }

    public static int getUseCount() {
        return PrefHelper.getInstance().getInt(PREF_KEY_USE_COUNT, 0);
    }

    public static void onActivityStart() {
        PrefHelper.getInstance().putInt(PREF_KEY_USE_COUNT, getUseCount() + 1);
    }

    public static void sendEmail(Activity activity, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(intent);
    }
}
