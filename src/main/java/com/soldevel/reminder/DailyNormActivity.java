/*
 * Settings screen for the unit system, gender, weight and daily water goal, all read from and
 * written to ReminderUtils. Each cell opens a dialog, and after any change updateValueLabels
 * redraws the four value labels from the stored values. When the intent sets EXTRA_KEY_IS_GUIDE,
 * pendingStep drives a guided chain: onResume opens the unit dialog (0 to 1), picking a unit opens
 * the gender dialog (1 to 2), and picking a gender opens the weight dialog (2 to 3). OK in the
 * weight dialog closes the screen half a second later, and a non-zero weight also recomputes the
 * goal and ends the guide.
 */
package com.soldevel.reminder;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import base.common.util.CommonUtils;
import base.common.util.ContextHolder;
import base.common.util.Logger;

import com.crashlytics.android.Crashlytics;
import com.soldevel.water.reminder.R;

import java.util.Locale;

public class DailyNormActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag passed to Logger for the dialog choice logs.
     */
    private static final String TAG = DailyNormActivity.class.getSimpleName();

    TextView unitValueLabel, genderValueLabel, weightValueLabel, dailyGoalValueLabel;

    /**
     * True only when the launching intent set EXTRA_KEY_IS_GUIDE. It is cleared once a weight is
     * saved.
     */
    boolean isGuide;
    /**
     * Step of the guided chain: 0 means nothing shown yet, 1 the unit dialog, 2 the gender dialog,
     * 3 the weight dialog. Each handler advances it only from its own expected step.
     */
    int pendingStep = 0;

    /**
     * Gender 0 and weight 0 count as unset. Gender 1 shows Male and any other value shows Female.
     * Weight and goal show one decimal in the unit chosen by isUseMetric, formatted with the
     * default locale.
     */
    void updateValueLabels() {
        unitValueLabel.setText(ReminderUtils.isUseMetric() ? "kg, ml" : "lbs, fl oz");

        if (ReminderUtils.getGender() == 0) {
            genderValueLabel.setText("Not Set");
        } else {
            // Only 1 maps to Male, so any value other than 0 or 1 shows Female.
            genderValueLabel.setText(ReminderUtils.getGender() == 1 ? "Male" : "Female");
        }
        if (ReminderUtils.getWeightInLb() == 0) {
            weightValueLabel.setText("Not Set");
        } else if (ReminderUtils.isUseMetric()) {
            weightValueLabel.setText(String.format("%.1f kg", ReminderUtils.getWeightInMetric()));
        } else {
            weightValueLabel.setText(String.format("%.1f lbs", ReminderUtils.getWeightInLb()));
        }

        if (ReminderUtils.isUseMetric()) {
            dailyGoalValueLabel.setText(String.format("%.1f ml", ReminderUtils.getDailyGoal()));
        } else {
            dailyGoalValueLabel.setText(String.format("%.1f fl oz", ReminderUtils.getDailyGoalFlOz()));
        }
    }

    /**
     * The list index i is stored as i + 1, so the first item becomes 1 (Male) and the second 2
     * (Female), which keeps 0 free for unset.
     */
    void showGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_gender_title);
        builder.setItems(R.array.gender_choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Logger.log(TAG, "" + i);
                ReminderUtils.setGender(i + 1);
                updateValueLabels();
                // Moves on to the weight dialog only during the guide and only when the gender
                // dialog was opened by the unit step.
                if (isGuide && pendingStep == 2) {
                    showWeightDialog();
                    pendingStep = 3;
                }
                // Reads the gender back from ReminderUtils, so the event name matches what
                // updateValueLabels shows.
                CommonUtils.logEvent("Gender_Dialog_Selected", "name", ReminderUtils.getGender() == 1 ? "Male" : "Female");
            }
        });
        builder.create();
        builder.show();
    }

    void showUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_dialog_unit_title);
        builder.setItems(R.array.unit_choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Logger.log(TAG, "" + i);

                // Index 0 selects metric and any other index selects imperial. The labels are
                // refreshed right after, so stored values show in the new unit.
                ReminderUtils.setUseMetric(i == 0);
                CommonUtils.logEvent("Unit_Dialog_Selected", "type", ReminderUtils.isUseMetric() ? "Metric" : "American");

                updateValueLabels();

                if (isGuide && pendingStep == 1) {
                    showGenderDialog();
                    pendingStep = 2;
                }
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Weight dialog, prefilled with the stored weight in the current unit.
     */
    void showWeightDialog() {
        final NumberInputView inputView = (NumberInputView) getLayoutInflater().inflate(R.layout.number_input_dialog, null, false);

        inputView.unitTextView.setText(ReminderUtils.isUseMetric() ? "kg" : "lbs");

        inputView.inputEditText.setHint("weight");
        // Locale.US keeps the decimal point parseable by Float.parseFloat
        if (ReminderUtils.isUseMetric()) {
            // Uses Locale.US so the prefilled text uses a dot as the decimal separator.
            inputView.inputEditText.setText(String.format(Locale.US, "%.1f", ReminderUtils.getWeightInMetric()));
        } else {
            inputView.inputEditText.setText(String.format(Locale.US, "%.1f", ReminderUtils.getWeightInLb()));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.input_weight_title);
        builder.setView(inputView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CommonUtils.logEvent("Weight_Input_Dismissed", "button", "OK");
                String weightString = "0";
                if (inputView.inputEditText.getText() != null) {
                    weightString = inputView.inputEditText.getText().toString();
                }

                float weight = 0;
                try {
                    weight = Float.parseFloat(weightString);
                } catch (Exception ignore) {
                }

                // Only an exact 0 skips saving, and unparseable text also ends up as 0 here.
                if (weight != 0) {
                    if (ReminderUtils.isUseMetric()) {
                        ReminderUtils.setWeightInMetric(weight);
                    } else {
                        ReminderUtils.setWeightInLb(weight);
                    }
                    // The goal is rebuilt from the weight in pounds whatever the unit. For gender
                    // 2 it is then multiplied by 0.9, so for example 120 fl oz becomes 108.
                    float newGoalInFlOz = ReminderUtils.twoThirdsOf(ReminderUtils.getWeightInLb());
                    if (ReminderUtils.getGender() == 2) {
                        newGoalInFlOz = newGoalInFlOz * 0.9f;
                    }
                    ReminderUtils.setDailyGoalFlOz(newGoalInFlOz);
                    // Ending the guide here stops a later onResume from reopening the unit dialog.
                    isGuide = false;
                }
                // Runs even when nothing was saved, so the labels always match the stored values.
                updateValueLabels();
                // The close is posted for 500 ms later, so the updated labels show briefly. It
                // runs on the main thread, and it runs even when the weight was not saved.
                unitValueLabel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the call if the activity is already finishing, for example after
                        // the user pressed back during the delay. Any exception from finish() is
                        // sent to Crashlytics instead of crashing.
                        if (!isFinishing())
                        {
                            try {
                                finish();
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }
                    }
                }, 500);
            }
        });

        // Cancel only logs the choice. During the guide, pendingStep stays at 3 and no further
        // dialog opens.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CommonUtils.logEvent("Weight_Input_Dismissed", "button", "Cancel");
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides back the opposite way from the entry animation set in onCreate.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Handles the four cells that onCreate registers with this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.unit_cell:
                showUnitDialog();
                break;
            case R.id.gender_cell:
                showGenderDialog();
                break;
            case R.id.weight_cell:
                showWeightDialog();
                break;
            // The daily goal dialog is built inline and prefilled with the current goal. The
            // braces scope inputView to this case.
            case R.id.daily_goal_cell: {
                final NumberInputView inputView = (NumberInputView) getLayoutInflater().inflate(R.layout.number_input_dialog, null, false);
                inputView.unitTextView.setText(ReminderUtils.isUseMetric() ? "ml" : "fl oz");

                if (ReminderUtils.isUseMetric()) {
                    inputView.inputEditText.setText(String.format(Locale.US, "%.1f", ReminderUtils.getDailyGoal()));
                } else {
                    inputView.inputEditText.setText(String.format(Locale.US, "%.1f", ReminderUtils.getDailyGoalFlOz()));
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.input_daily_goal_title);
                builder.setView(inputView);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        CommonUtils.logEvent("Daily_Goal_Input_Dismissed", "button", "OK");
                        String goalString = "0";
                        if (inputView.inputEditText.getText() != null) {
                            goalString = inputView.inputEditText.getText().toString();
                        }

                        float number = 0;
                        try {
                            number = Float.parseFloat(goalString);
                        } catch (Exception ignore) {
                        }

                        // 0 or unparseable text leaves the goal unchanged. Unlike the weight
                        // dialog, this one neither closes the screen nor touches the guide.
                        if (number != 0) {
                            if (ReminderUtils.isUseMetric()) {
                                // The goal is stored in ml or fl oz depending on the unit the user
                                // is currently seeing.
                                ReminderUtils.setDailyGoalInMl(number);
                            } else {
                                ReminderUtils.setDailyGoalFlOz(number);
                            }
                        }
                        updateValueLabels();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        CommonUtils.logEvent("Daily_Goal_Input_Dismissed", "button", "Cancel");
                    }
                });
                builder.create();
                builder.show();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry slide from the right. The back button and onBackPressed play the reverse.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        // The extras bundle may be null when the activity starts without extras, and then isGuide
        // stays false.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            isGuide = extras.getBoolean("EXTRA_KEY_IS_GUIDE", false);
        }

        setContentView(R.layout.activity_daily_norm);

        // The returned typeface is not used.
        CommonUtils.getTypeface(getString(R.string.font_mont_semi_bold), ContextHolder.getContext());
        Typeface regularFont = CommonUtils.getTypeface(getString(R.string.font_mont_bold), ContextHolder.getContext());
        TextView titleTextView = findViewById(R.id.title_text_view);
        titleTextView.setTypeface(regularFont);

        TextView unitLabelTextView = findViewById(R.id.unit_label);
        unitLabelTextView.setTypeface(regularFont);
        TextView genderLabelTextView = findViewById(R.id.gender_label);
        genderLabelTextView.setTypeface(regularFont);
        TextView weightLabelTextView = findViewById(R.id.weight_label);
        weightLabelTextView.setTypeface(regularFont);

        TextView dailyGoalLabelTextView = findViewById(R.id.daily_goal_label);
        dailyGoalLabelTextView.setTypeface(regularFont);

        unitValueLabel = findViewById(R.id.unit_value_label);
        genderValueLabel = findViewById(R.id.gender_value_label);
        weightValueLabel = findViewById(R.id.weight_value_label);
        dailyGoalValueLabel = findViewById(R.id.daily_goal_value_label);
        unitValueLabel.setTypeface(regularFont);
        genderValueLabel.setTypeface(regularFont);
        weightValueLabel.setTypeface(regularFont);
        dailyGoalValueLabel.setTypeface(regularFont);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Plays the same exit animation as the system back press.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        findViewById(R.id.weight_cell).setOnClickListener(this);
        findViewById(R.id.gender_cell).setOnClickListener(this);
        findViewById(R.id.unit_cell).setOnClickListener(this);
        findViewById(R.id.daily_goal_cell).setOnClickListener(this);

        // Fills the labels once the views are found. onResume fills them again.
        updateValueLabels();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes on every resume so values changed elsewhere appear.
        updateValueLabels();

        // The step check makes the guide start only once, not on every return to the activity.
        if (isGuide && pendingStep == 0) {
            showUnitDialog();
            pendingStep = 1;
        }
    }
}
