// Stand-in for the app maker's helper library (not available): typed access to the app's
// SharedPreferences.
package base.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
    private static final PrefHelper instance = new PrefHelper();

    public static PrefHelper getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return ContextHolder.getContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences().contains(key);
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return preferences().getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        preferences().edit().putFloat(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
