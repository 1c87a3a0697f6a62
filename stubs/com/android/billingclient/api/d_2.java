// Stand-in for the Play billing client (not available): the listener of the connection state.
package com.android.billingclient.api;

public interface d_2 {
    /**
     * The connection was lost.
     */
    void a();

    /**
     * Setup finished with the given response code.
     */
    void a(int responseCode);
}
