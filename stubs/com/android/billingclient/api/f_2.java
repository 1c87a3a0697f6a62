// Stand-in for the Play billing client (not available): a purchase.
package com.android.billingclient.api;

public class f_2 {
    private final String productId;

    public f_2(String productId) {
        this.productId = productId;
    }

    public String d() {
        return productId;
    }
}
