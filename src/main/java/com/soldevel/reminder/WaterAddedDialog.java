/*
 * Shows a confirmation after water is logged: a Lottie animation, a sentence from the resource
 * ReminderUtils.getNextPopupRes returns, and a Got it button. onCreate sets result code 10000, so
 * the caller gets that code however the screen closes. The overridden finish() gives every close
 * path the same cancel-and-fade.
 */
package com.soldevel.reminder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.common.util.ContextHolder;
import base.common.util.CommonUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.soldevel.water.reminder.R;

public class WaterAddedDialog extends Activity {

    /**
     * Assigned in onCreate; finish() uses it, so finish() must not run before onCreate.
     */
    private LottieAnimationView lottieView;

    private TextView niceSentence;
    private TextView gotItButton;

    boolean finished;

    /**
     * Every close path, including Got it and Back, ends here. The guard makes
     * lottieView.cancelAnimation() and the fade-out run once per dialog.
     */
    @Override
    public void finish() {
        // Guard against finishing twice
        if (!finished) {
            lottieView.cancelAnimation();

            super.finish();

            finished = true;

            overridePendingTransition(R.anim.fade_out, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_added_hint);

        lottieView = (LottieAnimationView) findViewById(R.id.water_baby_view);

        // Images the animation references are loaded from the "images" assets folder.
        lottieView.setImageAssetsFolder("images");

        TextView niceJob = (TextView) findViewById(R.id.water_added_nice_job);
        niceJob.setTypeface(CommonUtils.getTypeface(getString(R.string.font_mont_bold), ContextHolder.getContext()));

        niceSentence = (TextView) findViewById(R.id.water_added_nice_sentence);
        niceSentence.setTypeface(CommonUtils.getTypeface(getString(R.string.font_mont_semi_bold), ContextHolder.getContext()));
        // The text comes from a string resource chosen by ReminderUtils.getNextPopupRes.
        niceSentence.setText(ReminderUtils.getNextPopupRes());

        gotItButton = (TextView) findViewById(R.id.got_it_button);

        gotItButton.setClickable(true);
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gotItButton.setTypeface(CommonUtils.getTypeface(getString(R.string.font_mont_extra_bold), ContextHolder.getContext()));

        // Set during onCreate, before any close path, so the starting activity always receives
        // 10000.
        setResult(10000);
    }
}
