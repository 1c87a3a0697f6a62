/*
 * First onboarding screen: two lines of text and a go button. Tapping the button opens
 * GuideGenderActivity, records in ReminderUtils that the user guide was shown, and finishes this
 * screen.
 */
package com.soldevel.reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.common.util.ContextHolder;
import base.common.util.CommonUtils;

import com.soldevel.water.reminder.R;

public class WelcomeActivity extends Activity {

    // Back is disabled on the welcome screen
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Logged on every creation of the screen, not only the first.
        CommonUtils.logEvent("Welcome_Shown");

        TextView text = findViewById(R.id.welcome_line1);
        text.setTypeface(ReminderUtils.loadTypeface(getString(R.string.font_mont_semi_bold), ContextHolder.getContext()));

        text = findViewById(R.id.welcome_line2);
        text.setTypeface(ReminderUtils.loadTypeface(getString(R.string.font_mont_medium), ContextHolder.getContext()));

        text = findViewById(R.id.welcome_go_button);
        text.setClickable(true);
        text.setTypeface(ReminderUtils.loadTypeface(getString(R.string.font_mont_extra_bold), ContextHolder.getContext()));

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.logEvent("Welcome_Go_Button_Clicked");

                Intent intent = new Intent(WelcomeActivity.this, GuideGenderActivity.class);
                startActivity(intent);

                // Recorded only when go is tapped, after the next screen has been started.
                ReminderUtils.setUserGuideShown();
                // Finishing takes the welcome screen off the back stack, so Back from the gender
                // step doesn't return here.
                WelcomeActivity.this.finish();
            }
        });
    }
}
