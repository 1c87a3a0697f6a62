// Plain stand-in for the MoPub ads SDK (not available).
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        DEBUG
    }
}
