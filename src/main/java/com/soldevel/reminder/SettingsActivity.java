/*
 * Settings menu that shows the notification switch state and the daily goal. It opens sub-screens
 * for notifications, daily goal and sound, or a feedback email. refreshValues reads both values
 * from ReminderUtils in onCreate and again in every onResume, so edits made on a sub-screen appear
 * on return. The back arrow and the back key close it with the slide-out animation.
 */
package com.soldevel.reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.common.util.CommonUtils;

import com.soldevel.water.reminder.R;

public class SettingsActivity extends Activity implements View.OnClickListener {

    ImageView backImage;
    private TextView dailyGoalLabel;
    private TextView notificationStatusLabel;

    /**
     * The goal shows one decimal in millilitres or fluid ounces, chosen by the metric setting; a
     * goal of 2000 ml is shown as "2000.0 ml". getDailyGoalFlOz supplies the imperial figure.
     */
    void refreshValues() {
        // Shows "ON" only when isNotificationOn is true and "OFF" otherwise.
        notificationStatusLabel.setText(ReminderUtils.isNotificationOn() ? "ON" : "OFF");

        if (ReminderUtils.isUseMetric()) {
            dailyGoalLabel.setText(String.format("%.1f ml", ReminderUtils.getDailyGoal()));
        } else {
            dailyGoalLabel.setText(String.format("%.1f fl oz", ReminderUtils.getDailyGoalFlOz()));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SettingsActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                    SettingsActivity.this.finish();
                    SettingsActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    CommonUtils.logEvent("Settings_Closed");
                    break;
            default:
                    break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Enter slide from the right, matched by the left slide used on back and in onClick.
        SettingsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        TextView titleView = (TextView)findViewById(R.id.title_text_view);
        titleView.setTypeface(CommonUtils.getTypeface("fonts/Montserrat-Bold.ttf", SettingsActivity.this));

        backImage = (ImageView)findViewById(R.id.back);
        backImage.setOnClickListener(SettingsActivity.this);


        ((TextView)findViewById(R.id.notification_status_label)).setTypeface(ReminderUtils.loadTypeface("fonts/Montserrat-Bold.ttf", SettingsActivity.this));
        ((TextView)findViewById(R.id.daily_goal_label)).setTypeface(ReminderUtils.loadTypeface("fonts/Montserrat-Bold.ttf", SettingsActivity.this));
        ((TextView)findViewById(R.id.feedback_label)).setTypeface(ReminderUtils.loadTypeface("fonts/Montserrat-Bold.ttf", SettingsActivity.this));
        ((TextView)findViewById(R.id.sound_label)).setTypeface(ReminderUtils.loadTypeface("fonts/Montserrat-Bold.ttf", SettingsActivity.this));

        // These two value labels are kept as fields because refreshValues rewrites them. The title
        // labels above are styled once and not kept.
        notificationStatusLabel = (TextView)findViewById(R.id.notification_status_value_label);
        dailyGoalLabel = (TextView)findViewById(R.id.daily_goal_value_label);

        notificationStatusLabel.setTypeface(ReminderUtils.loadTypeface("fonts/Montserrat-SemiBold.ttf", SettingsActivity.this));
        dailyGoalLabel.setTypeface(ReminderUtils.loadTypeface("fonts/Montserrat-SemiBold.ttf", SettingsActivity.this));



        findViewById(R.id.notification_cell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, NotificationActivity.class);
                SettingsActivity.this.startActivity(intent);
                // Each sub-screen opens with the same right-to-left slide used when this screen
                // opened.
                SettingsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                CommonUtils.logEvent("Settings_Notification_Clicked");
            }
        });

        findViewById(R.id.daily_goal_cell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, DailyNormActivity.class);
                SettingsActivity.this.startActivity(intent);
                SettingsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                CommonUtils.logEvent("Settings_Daily_Goal_Clicked");
            }
        });

        findViewById(R.id.sound_cell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingsActivity.this, SoundActivity.class);
                SettingsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                SettingsActivity.this.startActivity(i);
                CommonUtils.logEvent("Settings_Sound_Clicked");
            }
        });

        findViewById(R.id.feedback_cell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an email draft through CommonUtils with a fixed recipient, subject and
                // body.
                CommonUtils.sendEmail(SettingsActivity.this, "feedback@support.example", "Water Reminder Feedback", "feedback from app");
                CommonUtils.logEvent("Settings_Feedback_Clicked");
            }
        });

        // onResume follows onCreate and calls this again, so the values are written twice on first
        // launch.
        refreshValues();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the settings each time the screen returns to the foreground, for example after
        // the daily goal screen closes.
        refreshValues();
    }
}
