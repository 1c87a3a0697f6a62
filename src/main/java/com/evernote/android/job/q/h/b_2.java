package com.evernote.android.job.q.h;

import com.evernote.android.job.q.d_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public final class b_2 {

    private static final d_2 b = new d_2("PersistableBundleCompat");

    private final Map<String, Object> a;

    public b_2() {
        this(new HashMap<String, Object>());
    }

    public b_2(b_2 bundle) {
        this(new HashMap<>(bundle.a));
    }

    private b_2(Map<String, Object> values) {
        this.a = values;
    }

    public static b_2 a(String string) {
        ByteArrayInputStream is = null;

        try {
            is = new ByteArrayInputStream(string.getBytes("UTF-8"));
            HashMap<String, Object> map = c_2.a(is);
            return new b_2(map);
        } catch (XmlPullParserException | IOException | VerifyError ex) {
            b.a(ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        return new b_2();
    }

    public void b(String key, int value) {
        a.put(key, value);
    }

    public int a(String key, int defaultValue) {
        Object val = a.get(key);
        if (val instanceof Integer) {
            return (Integer) val;
        }
        return defaultValue;
    }

    public String a() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            c_2.a(a, os);
            return os.toString("UTF-8");
        } catch (XmlPullParserException | IOException | Error ex) {
            b.a(ex);
            return "";
        } finally {
            try {
                os.close();
            } catch (IOException ignored) {
            }
        }
    }
}
