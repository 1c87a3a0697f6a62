/*
 * Onboarding step that sets the daily window for reminders. Two text views show a from time and a
 * to time, and tapping either one opens a 12-hour TimePickerDialog seeded with the stored hour and
 * minute. Choosing a time writes it through ReminderUtils, redraws both labels via updateTimeTexts
 * and asks ReminderScheduler to reschedule, so the schedule follows each change right away. The
 * next button hands off to GuideResultActivity and finishes this screen.
 */
package com.soldevel.reminder;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import base.common.util.ContextHolder;
import base.common.util.CommonUtils;

import com.soldevel.reminder.scheduler.ReminderScheduler;
import com.soldevel.water.reminder.R;

public class GuideNotificationActivity extends Activity {

    TextView fromTimeTextView;
    TextView toTimeTextView;

    /**
     * Reads both times back from ReminderUtils rather than from the picker, so the labels show
     * what was actually stored. Both fields must already be assigned by onCreate before this runs.
     */
    void updateTimeTexts() {
        fromTimeTextView.setText(ReminderUtils.formatTime(ReminderUtils.getNotificationFromHour(), ReminderUtils.getNotificationFromMinute()));
        toTimeTextView.setText(ReminderUtils.formatTime(ReminderUtils.getNotificationToHour(), ReminderUtils.getNotificationToMinute()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_notification);
        CommonUtils.logEvent("Guide_Notification_Shown");
        Typeface typeface = CommonUtils.getTypeface("fonts/MarkPro-Black.otf", ContextHolder.getContext());
        ((TextView) findViewById(R.id.step_text_view)).setTypeface(typeface);
        ((TextView) findViewById(R.id.title_text_view)).setTypeface(typeface);

        typeface = CommonUtils.getTypeface("fonts/MarkPro-Book.ttf", ContextHolder.getContext());
        ((TextView) findViewById(R.id.desc_text_view)).setTypeface(typeface);

        typeface = CommonUtils.getTypeface("fonts/MarkPro-Black.otf", ContextHolder.getContext());
        ((TextView) findViewById(R.id.next_button)).setTypeface(typeface);
        ((TextView) findViewById(R.id.from_title_text_view)).setTypeface(typeface);
        ((TextView) findViewById(R.id.to_title_text_view)).setTypeface(typeface);
        // Kept as fields because updateTimeTexts, called from the picker callbacks, must reach
        // them after onCreate has returned.
        fromTimeTextView = (TextView) findViewById(R.id.from_time_text_view);
        toTimeTextView = (TextView) findViewById(R.id.to_time_text_view);
        fromTimeTextView.setTypeface(typeface);
        toTimeTextView.setTypeface(typeface);

        fromTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.logEvent("Guide_Notification_Set_From_Time_Clicked");
                // A new dialog is built on each tap, so it opens at the from time stored at that
                // moment. The final false selects the 12-hour clock.
                TimePickerDialog timePickerDialog = new TimePickerDialog(GuideNotificationActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // hourOfDay arrives in the range 0 to 23 even though the dialog shows
                        // AM/PM, so 9 PM is stored as 21. The hour and minute are saved before the
                        // labels refresh and before rescheduling, so both of those read the new
                        // values.
                        ReminderUtils.setNotificationFromHour(hourOfDay);
                        ReminderUtils.setNotificationFromMinute(minute);
                        updateTimeTexts();
                        // Rescheduling on every change means reminders follow the new window
                        // without waiting for the guide to finish.
                        ReminderScheduler.getInstance().reschedule();
                    }
                }, ReminderUtils.getNotificationFromHour(), ReminderUtils.getNotificationFromMinute(), false);
                timePickerDialog.show();
            }
        });
        toTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.logEvent("Guide_Notification_Set_To_Time_Clicked");
                TimePickerDialog timePickerDialog = new TimePickerDialog(GuideNotificationActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Mirrors the from handler for the end of the window: it saves the hour
                        // and minute, redraws and reschedules.
                        ReminderUtils.setNotificationToHour(hourOfDay);
                        ReminderUtils.setNotificationToMinute(minute);
                        updateTimeTexts();
                        ReminderScheduler.getInstance().reschedule();
                    }
                }, ReminderUtils.getNotificationToHour(), ReminderUtils.getNotificationToMinute(), false);
                timePickerDialog.show();
            }
        });
        // Fills both labels when the screen is created, before any picker has been used.
        updateTimeTexts();

        findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideNotificationActivity.this, GuideResultActivity.class);
                startActivity(intent);
                // finish drops this step from the back stack, and the transition override right
                // after it supplies the slide-left animation.
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                CommonUtils.logEvent("Guide_Notification_Finished");
            }
        });
    }
}
