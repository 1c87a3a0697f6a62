/*
 * Lets the user change how much of one logged drink counted, in quarters, or delete it. loadIntake
 * finds the record by the timestamp extra, and onCreate closes at once if none was found.
 * Otherwise onCreate binds four part views whose taps write the new fraction to HistoryStore
 * immediately and repaint through refreshVolumeLabels. OK and Cancel only close the screen, since
 * every change is already stored by then. finish runs at most once and fades out.
 */
package com.soldevel.reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.common.util.CommonUtils;
import base.common.util.ContextHolder;

import com.soldevel.reminder.data.DrinkRecord;
import com.soldevel.reminder.data.HistoryStore;
import com.soldevel.water.reminder.R;

import java.util.ArrayList;
import java.util.List;

public class RewriteIntakeActivity extends Activity {

    DrinkRecord intake;

    RewriteIntakeVolumeView part1View;

    RewriteIntakeVolumeView part2View;

    RewriteIntakeVolumeView part3View;

    RewriteIntakeVolumeView part4View;

    List<RewriteIntakeVolumeView> volumeViews = new ArrayList<RewriteIntakeVolumeView>();

    /**
     * Zero-based index of the chosen quarter (0 = 1/4, 3 = 4/4). It defaults to the full cup and
     * is replaced by the record's percentage minus one. It also indexes the four cup drawables, so
     * it must stay in 0..3.
     */
    int selectedIndex = 3;

    ImageView cupImage;

    ImageView deleteButton;

    TextView okLabel;

    TextView cancelLabel;

    boolean finished;

    /**
     * Leaves intake null when there are no extras or the timestamp extra is missing (-1); onCreate
     * relies on that null to close.
     */
    public void loadIntake() {
        long timeStamp = -1;
        if (getIntent().getExtras() != null) {
            timeStamp = getIntent().getExtras().getLong("INTENT_EXTRA_KEY_HISTORY_TIME_STAMP", -1);
            if (timeStamp == -1) {
                return;
            }
            // Wraps whatever findByTime returns for that timestamp in a new DrinkRecord, which the
            // handlers below edit and pass back to the store.
            intake =  new DrinkRecord(HistoryStore.getInstance().findByTime(timeStamp));
        }
        if (intake != null) {
            // Percentage here is the quarter count 1..4, so a record at 2/4 selects index 1.
            selectedIndex = intake.getPercentage() - 1;
        }
    }

    /**
     * Needs intake, the four entries in volumeViews and cupImage to be set, so onCreate calls it
     * only after binding them.
     */
    void refreshVolumeLabels() {
        for (int i = 0; i < 4; i++) {
            RewriteIntakeVolumeView view = volumeViews.get(i);
            TextView volumeLabel = view.getVolumeLabel();
            String volumeText = "";
            if (ReminderUtils.isUseMetric()) {
                // Each option shows that many quarters of the record's full volume: for 400 ml the
                // labels read 100, 200, 300 and 400 ml.
                volumeText = String.format("%.0f ml", ((intake.getVolume() * (i + 1)) / 4.0));
            } else {
                double result = ReminderUtils.mlToFlOz((intake.getVolume() * (i + 1)) / 4.0);
                volumeText = String.format("%.1f fl oz", result);
            }
            volumeLabel.setText(volumeText);
            if (i == selectedIndex) {
                view.setSelected(true);
                int[] backgroundDrawableIds = {
                        R.drawable.rewrite_1,
                        R.drawable.rewrite_2,
                        R.drawable.rewrite_3,
                        R.drawable.rewrite_4
                };
                // The cup picture follows the selection, with one drawable per quarter.
                cupImage.setBackgroundResource(backgroundDrawableIds[selectedIndex]);
            } else {
                view.setSelected(false);
            }
        }
    }

    @Override
    public void finish() {
        if (finished) return;

        finished = true;

        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rewrite_intake);
        // Must run before any view setup because everything below dereferences intake.
        loadIntake();
        // With no record there is nothing to rewrite, so the screen closes.
        if (intake == null) {
            finish();
            // Returning here skips the rest of onCreate, whose view bindings and listeners assume
            // a record exists.
            return;
        }
        TextView titleLabel = (TextView)findViewById(R.id.intake_title_text_view);
        titleLabel.setTypeface(CommonUtils.getTypeface(getString(R.string.font_mont_extra_bold), ContextHolder.getContext()));

        part1View = (RewriteIntakeVolumeView)findViewById(R.id.part_1);
        part1View.getPercentageLabel().setText("1/4");
        part2View = (RewriteIntakeVolumeView)findViewById(R.id.part_2);
        part2View.getPercentageLabel().setText("2/4");
        part3View = (RewriteIntakeVolumeView)findViewById(R.id.part_3);
        part3View.getPercentageLabel().setText("3/4");
        part4View = (RewriteIntakeVolumeView)findViewById(R.id.part_4);
        part4View.getPercentageLabel().setText("4/4");
        volumeViews.clear();
        volumeViews.add(part1View);
        volumeViews.add(part2View);
        volumeViews.add(part3View);
        volumeViews.add(part4View);

        cupImage = (ImageView)findViewById(R.id.intake_cup);

        for (int i = 0; i < 4; i++) {
            RewriteIntakeVolumeView view = volumeViews.get(i);
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf gives the tapped view's position in volumeViews, which matches the
                    // 1/4..4/4 order in which the list was filled.
                    selectedIndex = volumeViews.indexOf(v);
                    intake.setPercentage(selectedIndex + 1);
                    // Saves on every tap, so the record is already updated before OK or Cancel is
                    // pressed.
                    HistoryStore.getInstance().updateRecord(intake);
                    CommonUtils.logEvent("Rewrite_Change_Volume_Clicked", "index", "" + selectedIndex);
                    refreshVolumeLabels();
                }
            });
        }
        refreshVolumeLabels();

        deleteButton = (ImageView)findViewById(R.id.delete_intake_button);
        deleteButton.setClickable(true);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.logEvent("Rewrite_Delete_Clicked");
                // Removes the record from the store, then closes the screen.
                HistoryStore.getInstance().deleteRecord(intake);
                finish();
            }
        });

        okLabel = (TextView)findViewById(R.id.ok_text_view);
        okLabel.setClickable(true);
        okLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtils.logEvent("Rewrite_OK_Clicked");
            }
        });
        okLabel.setTypeface(CommonUtils.getTypeface(getString(R.string.font_mont_extra_bold), ContextHolder.getContext()));

        cancelLabel = (TextView)findViewById(R.id.cancel_text_view);
        cancelLabel.setClickable(true);
        cancelLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtils.logEvent("Rewrite_Cancel_Clicked");
            }
        });
        cancelLabel.setTypeface(CommonUtils.getTypeface(getString(R.string.font_mont_extra_bold), ContextHolder.getContext()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
