// Stand-in for the app maker's remote config service (not available): it fetches nothing and reads
// the document cached under the given file name in the app's files dir, as JSON, when there is one.
package base.common.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class RemoteConfig {
    private static final RemoteConfig instance = new RemoteConfig();

    private JSONObject document = new JSONObject();

    public static RemoteConfig getInstance() {
        return instance;
    }

    public void init(Context context, String fileName, String url) {
        document = new JSONObject();
        File cached = new File(context.getFilesDir(), fileName);
        if (!cached.exists()) {
            return;
        }
        try (Scanner scanner = new Scanner(cached, "UTF-8")) {
            document = new JSONObject(scanner.useDelimiter("\\A").next());
        } catch (FileNotFoundException | JSONException | NoSuchElementException e) {
            Logger.log("RemoteConfig", "unreadable " + fileName + ": " + e);
        }
    }

    /**
     * Walks the path through nested objects, e.g. {"Data", "RateUseCount"}; null when a step is
     * missing.
     */
    private Object find(String[] path) {
        Object node = document;
        for (String key : path) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return node == JSONObject.NULL ? null : node;
    }

    public String getString(String defaultValue, String[] path) {
        Object value = find(path);
        return value == null ? defaultValue : value.toString();
    }

    public int getInt(int defaultValue, String[] path) {
        Object value = find(path);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }
}
