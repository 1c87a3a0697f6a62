/*
 * First onboarding step: the user picks male or female by tapping one of two images, the choice is
 * stored through ReminderUtils, and the next button moves on to GuideWeightActivity. onCreate sets
 * the fonts, routes all three taps to this activity's onClick, sets an unset gender to male and
 * draws the images. onClick then either writes the new gender and redraws, or leaves for the
 * weight step. GuideWeightActivity later reads the stored gender to scale the starting daily goal.
 */
package com.soldevel.reminder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.common.util.ContextHolder;
import base.common.util.CommonUtils;

import com.soldevel.water.reminder.R;

public class GuideGenderActivity extends Activity implements View.OnClickListener {

    private ImageView maleImageView;
    private ImageView femaleImageView;

    // Gender values: 0 = not set, 1 = male, 2 = female
    void updateGenderImages() {
        // Only gender 2 selects the female image, and any other stored value shows male as
        // selected. Both lines test the same condition, so exactly one of the two images is ever
        // highlighted.
        maleImageView.setBackgroundResource(ReminderUtils.getGender() == 2 ? R.drawable.male_unselected : R.drawable.male_selected);
        femaleImageView.setBackgroundResource(ReminderUtils.getGender() == 2 ? R.drawable.female_selected : R.drawable.female_unselected);
    }

    @Override
    public void onClick(View v) {
        // Starts true so the two gender cases redraw after saving. The next button and unknown
        // views clear it, because the activity is finishing or nothing changed.
        boolean update = true;
        switch (v.getId()) {
            case R.id.image_view_gender_male:
                ReminderUtils.setGender(1);
                CommonUtils.logEvent("Guide_Gender_Male_Clicked");
                break;
            case R.id.image_view_gender_female:
                ReminderUtils.setGender(2);
                CommonUtils.logEvent("Guide_Gender_Female_Clicked");
                break;
            case R.id.next_button:
                Intent intent = new Intent(this, GuideWeightActivity.class);
                startActivity(intent);
                // finish drops this step from the back stack, so Back from the weight screen does
                // not return here. overridePendingTransition is called right after it so the slide
                // animation replaces the default one.
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                CommonUtils.logEvent("Guide_Gender_Next_Clicked");
                update = false;
                break;
            default:
                update = false;
                break;
        }
        if (update) {
            updateGenderImages();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_gender);

        Typeface typeface = CommonUtils.getTypeface("fonts/MarkPro-Black.otf", ContextHolder.getContext());
        ((TextView) findViewById(R.id.step_text_view)).setTypeface(typeface);
        ((TextView) findViewById(R.id.title_text_view)).setTypeface(typeface);

        typeface = CommonUtils.getTypeface("fonts/MarkPro-Book.ttf", ContextHolder.getContext());
        ((TextView) findViewById(R.id.desc_text_view)).setTypeface(typeface);

        typeface = CommonUtils.getTypeface("fonts/MarkPro-Black.otf", ContextHolder.getContext());
        ((TextView) findViewById(R.id.next_button)).setTypeface(typeface);

        maleImageView = (ImageView) findViewById(R.id.image_view_gender_male);
        femaleImageView = (ImageView) findViewById(R.id.image_view_gender_female);

        maleImageView.setOnClickListener(this);
        femaleImageView.setOnClickListener(this);
        findViewById(R.id.next_button).setOnClickListener(this);

        // Default to male when no gender has been chosen yet
        if (ReminderUtils.getGender() == 0) {
            ReminderUtils.setGender(1);
        }
        // Runs after the default is applied, so on reopening the screen the images show the gender
        // already stored rather than resetting it.
        updateGenderImages();

        CommonUtils.logEvent("Guide_Gender_Shown");
    }

}
