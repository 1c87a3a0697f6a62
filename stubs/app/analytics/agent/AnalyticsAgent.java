// Plain stand-in for an analytics agent (not available): it starts nothing.
package app.analytics.agent;

import android.content.Context;

public class AnalyticsAgent {
    public static class Builder {
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }
}
