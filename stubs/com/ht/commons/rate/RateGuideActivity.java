// Replacement for the app maker's rating screen (not available): it sends the feedback mail that
// its extras describe and closes.
package com.ht.commons.rate;

import android.app.Activity;
import android.os.Bundle;

import base.common.util.CommonUtils;

public class RateGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.sendEmail(this, getIntent().getStringExtra("EXTRA_EMAIL"),
                getIntent().getStringExtra("EXTRA_SUBJECT"), getIntent().getStringExtra("EXTRA_BODY"));
        finish();
    }
}
