// Plain stand-in for Crashlytics (not available): a custom event with its attributes.
package com.crashlytics.android.c;

import java.util.HashMap;
import java.util.Map;

public class m {
    final String name;
    final Map<String, String> attributes = new HashMap<>();

    public m(String name) {
        this.name = name;
    }

    public m a(String key, String value) {
        attributes.put(key, value);
        return this;
    }
}
