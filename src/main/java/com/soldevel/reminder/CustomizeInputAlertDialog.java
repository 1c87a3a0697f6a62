/*
 * Activity shown as a dialog where the user types a custom cup volume and, on OK, adds it to the
 * saved cups in millilitres. onCreate sets the fonts and the unit label, then wires the two
 * buttons. Both buttons end through the overridden finish(), which runs only once and plays a
 * fade-out. The typed value is read in the current unit and converted from fl oz to ml when metric
 * is off.
 */
package com.soldevel.reminder;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import base.common.util.CommonUtils;
import base.common.util.ContextHolder;

import com.soldevel.water.reminder.R;

public class CustomizeInputAlertDialog extends AppCompatActivity {

    /**
     * Set on the first finish() so that a second tap on OK or Cancel does not finish again or
     * replay the transition.
     */
    boolean finishing;
    EditText volumeInput;
    TextView okTextView, cancelTextView;

    @Override
    public void finish() {
        if (!finishing)
        {
            super.finish();
            finishing = true;
            // Called after super.finish() so the exit animation becomes a fade-out with no enter
            // animation.
            overridePendingTransition(R.anim.fade_out, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customize_input);

        TextView titleTextView = findViewById(R.id.intake_title_text_view);
        titleTextView.setTypeface(CommonUtils.getTypeface(getString(R.string.font_mont_extra_bold), ContextHolder.getContext()));

        TextView unitTextView = (TextView)findViewById(R.id.unit_text_view);
        unitTextView.setTypeface(CommonUtils.getTypeface(getString(R.string.font_mont_bold), ContextHolder.getContext()));
        unitTextView.setText(ReminderUtils.getVolumeUnitLabel());

        okTextView = (TextView)findViewById(R.id.ok_text_view);
        okTextView.setClickable(true);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (volumeInput.getText() != null) {
                    String volumeString = volumeInput.getText().toString();
                    float volume = 0;
                    // Empty or non-numeric text leaves volume at 0, so nothing is added.
                    try {
                        volume = Float.parseFloat(volumeString);
                    } catch (Exception e) {
                    }

                    // Zero and negative values are dropped. In imperial mode, typing "8" is stored
                    // as flOzToMl(8).
                    if (volume > 0) {
                        CupRepository.addCupVolume(ReminderUtils.isUseMetric() ? volume : ReminderUtils.flOzToMl(volume));
                    }
                }
                // Runs whether or not a volume was added, so OK always closes the dialog.
                finish();
            }
        });
        okTextView.setTypeface(CommonUtils.getTypeface(getString(R.string.font_mont_extra_bold), ContextHolder.getContext()));
        cancelTextView = (TextView)findViewById(R.id.cancel_text_view);
        cancelTextView.setClickable(true);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cancelTextView.setTypeface(CommonUtils.getTypeface(getString(R.string.font_mont_extra_bold), ContextHolder.getContext()));


        // Assigned after the OK listener is created; that is fine because the listener reads it
        // only on a click, after onCreate has returned.
        volumeInput = findViewById(R.id.cup_volume_input);
        volumeInput.setTypeface(CommonUtils.getTypeface(getString(R.string.font_mont_bold), ContextHolder.getContext()));
    }
}
