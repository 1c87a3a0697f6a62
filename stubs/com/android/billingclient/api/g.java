// Stand-in for the Play billing client (not available): the listener of the purchase history.
package com.android.billingclient.api;

import java.util.List;

public interface g {
    void a(int responseCode, List<f_2> purchases);
}
