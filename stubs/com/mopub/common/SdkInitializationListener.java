// Plain stand-in for the MoPub ads SDK (not available).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
