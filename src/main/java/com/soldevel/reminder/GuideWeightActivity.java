/*
 * Onboarding step that reads the user's body weight and stores it in kilograms or pounds,
 * depending on a unit toggle. It then derives a starting daily drink goal in fluid ounces from the
 * weight in pounds and the gender saved by GuideGenderActivity. onCreate forces the unit to
 * non-metric, sets the fonts and wires the next button and the unit image. Tapping the image
 * toggles ReminderUtils.setUseMetric and redraws through updateUnitImage. A valid weight moves on
 * to GuideNotificationActivity, and any other input shows showInvalidInputDialog.
 */
package com.soldevel.reminder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import base.common.util.ContextHolder;
import base.common.util.CommonUtils;

import com.soldevel.water.reminder.R;

public class GuideWeightActivity extends Activity {

    EditText weightEditText;
    ImageView unitImageView;

    /**
     * Shown for null, empty, unparseable or non-positive input. The empty OK handler just closes
     * the dialog and leaves the text in place.
     */
    void showInvalidInputDialog() {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dlgAlert.setMessage("Please input your weight in correct format");
        dlgAlert.create().show();
    }

    void updateUnitImage() {
        // The image doubles as the unit indicator, so it has to be redrawn after each setUseMetric
        // call to match the stored flag.
        unitImageView.setBackgroundResource(ReminderUtils.isUseMetric() ? R.drawable.weight_kg : R.drawable.weight_lb);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_weight);

        weightEditText = (EditText) findViewById(R.id.input_edit_text);
        // Moves the cursor to the end of whatever text the layout supplies.
        weightEditText.setSelection(weightEditText.getText().length());
        CommonUtils.logEvent("Guide_Weight_Shown");

        // Resets the unit to pounds each time the screen is created, so the image drawn at the end
        // of onCreate starts as lb whatever was stored before.
        ReminderUtils.setUseMetric(false);

        Typeface typeface = CommonUtils.getTypeface("fonts/MarkPro-Black.otf", ContextHolder.getContext());
        weightEditText.setTypeface(typeface);

        typeface = CommonUtils.getTypeface("fonts/MarkPro-Black.otf", ContextHolder.getContext());
        ((TextView) findViewById(R.id.step_text_view)).setTypeface(typeface);
        ((TextView) findViewById(R.id.title_text_view)).setTypeface(typeface);

        typeface = CommonUtils.getTypeface("fonts/MarkPro-Book.ttf", ContextHolder.getContext());
        ((TextView) findViewById(R.id.desc_text_view)).setTypeface(typeface);

        typeface = CommonUtils.getTypeface("fonts/MarkPro-Black.otf", ContextHolder.getContext());
        ((TextView) findViewById(R.id.next_button)).setTypeface(typeface);

        findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weightEditText.getText() != null) {
                    String weightStr = weightEditText.getText().toString();
                    if (!TextUtils.isEmpty(weightStr)) {
                        try {
                            float weight = Float.parseFloat(weightStr);
                            if (weight > 0) {
                                if (ReminderUtils.isUseMetric()) {
                                    // The weight is saved through the setter for the current unit.
                                    // The goal below then reads getWeightInLb, so both units feed
                                    // the same formula.
                                    ReminderUtils.setWeightInMetric(weight);
                                } else {
                                    ReminderUtils.setWeightInLb(weight);
                                }

                                // The goal in fluid ounces comes from the weight in pounds, and
                                // for a female user it is cut by ten percent, so a result of 100
                                // becomes 90.
                                float initialDailyGoalFlOz = ReminderUtils.twoThirdsOf(ReminderUtils.getWeightInLb());
                                // 2 = female
                                if (ReminderUtils.getGender() == 2) {
                                    initialDailyGoalFlOz *= 0.9F;
                                }
                                // The goal is written in fluid ounces here, and
                                // GuideResultActivity later shows it in whichever unit is active.
                                ReminderUtils.setDailyGoalFlOz(initialDailyGoalFlOz);

                                Intent intent = new Intent(GuideWeightActivity.this, GuideNotificationActivity.class);
                                startActivity(intent);

                                // finish keeps this screen out of the back stack, so Back from the
                                // notification step skips it.
                                finish();
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            } else {
                                showInvalidInputDialog();
                            }
                        } catch (Exception exp) {
                            showInvalidInputDialog();
                        }
                    } else {
                        showInvalidInputDialog();
                    }
                } else {
                    showInvalidInputDialog();
                }
            }
        });

        unitImageView = (ImageView) findViewById(R.id.image_view_weight_unit);
        unitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only the stored flag and does not convert the typed number, so on the next
                // press the same digits are read in the new unit.
                ReminderUtils.setUseMetric(!ReminderUtils.isUseMetric());
                updateUnitImage();
                CommonUtils.logEvent("Guide_Weight_Unit_Clicked", "unit", ReminderUtils.isUseMetric() ? "metric" : "non-metric");
            }
        });
        // Draws the image for the unit forced above, before any tap.
        updateUnitImage();
    }


}
