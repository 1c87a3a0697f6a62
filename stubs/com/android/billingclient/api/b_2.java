// Stand-in for the Play billing client (not available): it connects at once and answers unpaid,
// with an empty purchase history. It makes no purchase.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;

public class b_2 {
    public static class Builder {
        /**
         * Takes the listener of purchases updates, which no purchase here ever reaches.
         */
        public Builder a(h listener) {
            return this;
        }

        public b_2 a() {
            return new b_2();
        }
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    /**
     * Connects and answers that the client is set up (response code 0).
     */
    public void a(d_2 stateListener) {
        stateListener.a(0);
    }

    /**
     * Answers the purchase history of the given product type: none.
     */
    public void a(String productType, g listener) {
        listener.a(0, new ArrayList<f_2>());
    }
}
