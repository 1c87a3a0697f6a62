// Stand-in for the Play billing client (not available): the listener of purchases updates.
package com.android.billingclient.api;

import java.util.List;

public interface h {
    void a(int responseCode, List<f_2> purchases);
}
