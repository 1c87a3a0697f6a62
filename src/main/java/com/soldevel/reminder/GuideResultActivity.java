/*
 * Last onboarding step: it shows the daily drink goal computed earlier in the user's unit, lets
 * the user edit it, and on start stores the value and opens MainActivity.
 * ReminderUtils.isUseMetric decides the unit, so the label, the prefilled number and the setter
 * used on save all follow the same setting. Input that is empty, unparseable or not above zero
 * brings up showInvalidInputDialog and keeps the user on this screen.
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

import base.common.util.ContextHolder;
import base.common.util.CommonUtils;

import com.soldevel.water.reminder.R;

public class GuideResultActivity extends Activity {
    TextView unitTextView;
    EditText volumeEditText;

    /**
     * The OK button's listener only lets the dialog close, so the text field keeps the rejected
     * input for correction.
     */
    void showInvalidInputDialog() {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dlgAlert.setMessage("Please input your drink volume in correct format");
        dlgAlert.create().show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_result);

        unitTextView = (TextView) findViewById(R.id.ml_text_view);
        unitTextView.setText(ReminderUtils.isUseMetric()? "ML": "OZ");

        volumeEditText = (EditText) findViewById(R.id.input_edit_text);
        // In metric the goal is read through getDailyGoal, otherwise through getDailyGoalFlOz,
        // matching the ML or OZ label set above.
        double drinkAmount = ReminderUtils.isUseMetric()? ReminderUtils.getDailyGoal(): ReminderUtils.getDailyGoalFlOz();
        // Locale.US keeps the decimal point parseable by Float.parseFloat
        volumeEditText.setText(String.format(Locale.US, "%.1f", drinkAmount));
        // Puts the cursor after the prefilled text, for example after 64.0, so the user can delete
        // back from the end.
        volumeEditText.setSelection(volumeEditText.getText().length());

        Typeface typeface = CommonUtils.getTypeface("fonts/MarkPro-Black.otf", ContextHolder.getContext());
        ((TextView) findViewById(R.id.success_text)).setTypeface(typeface);
        unitTextView.setTypeface(typeface);
        ((TextView) findViewById(R.id.tap_to_adjust)).setTypeface(typeface);
        ((TextView) findViewById(R.id.start_text_view)).setTypeface(typeface);
        volumeEditText.setTypeface(typeface);

        findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (volumeEditText.getText() != null) {
                    String drinkAmountStr = volumeEditText.getText().toString();
                    if (!TextUtils.isEmpty(drinkAmountStr)) {
                        try {
                            // Any parse failure throws and lands in the catch below, for example
                            // letters, or a comma used as the decimal separator as in 64,5.
                            float drinkAmount = Float.parseFloat(drinkAmountStr);
                            // Zero and negative values are rejected. NaN also fails this test
                            // because any comparison with NaN is false.
                            if (drinkAmount > 0) {
                                // The value is stored in the unit it was typed in, and no
                                // conversion happens here.
                                if (ReminderUtils.isUseMetric()) {
                                    ReminderUtils.setDailyGoalInMl(drinkAmount);
                                } else {
                                    ReminderUtils.setDailyGoalFlOz(drinkAmount);
                                }

                                // finish runs before startActivity, so this guide screen leaves
                                // the back stack and Back from MainActivity does not return to it.
                                finish();
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                                Intent intent = new Intent(GuideResultActivity.this, MainActivity.class);
                                startActivity(intent);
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
    }
}
