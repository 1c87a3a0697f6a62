/*
 * Shows a reminder pop-up whose message and picture come from int resource ids in the launching
 * intent, with fallbacks when they are absent. onCreate binds the views and fonts and then fills
 * the hint; onNewIntent refills it when a new intent reaches the running instance. The drink
 * button opens MainActivity tagged as coming from the reminder. Both buttons close the pop-up
 * through finish, which runs its close-and-fade at most once.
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
import base.common.util.Logger;

import com.soldevel.water.reminder.R;

public class ReminderAlertActivity extends Activity {

    ImageView emojiImage;

    TextView titleLabel;

    TextView descLabel;

    TextView drinkButton;

    ImageView closeButton;

    /**
     * Set by the first finish call; later calls return early.
     */
    boolean finished;

    /**
     * Each extra falls back on its own: a missing string id uses drink_4 and a missing image id
     * uses reminder_alert_1. An explicit -1 string id is also mapped to drink_4; the image id has
     * no such check.
     */
    void showHintFromIntent(Intent intent) {
        int hintStringRes = R.string.drink_4;
        int hintImageRes = R.drawable.reminder_alert_1;
        if (intent != null && intent.getExtras() != null) {
            hintStringRes = intent.getExtras().getInt("EXTRA_KEY_REMINDER_HINT_STRING_RESOURCE_ID", R.string.drink_4);
            hintImageRes = intent.getExtras().getInt("EXTRA_KEY_REMINDER_HINT_BABY_IMAGE_RESOURCE_ID", R.drawable.reminder_alert_1);
        }
        String hintString = getString(hintStringRes != -1 ? hintStringRes : R.string.drink_4);
        descLabel.setText(hintString);
        emojiImage.setImageResource(hintImageRes);
    }

    @Override
    public void finish() {
        // Guards against a second call, such as a quick second tap, so super.finish and the
        // fade-out transition run only once.
        if (finished) return;
        else finished = true;

        super.finish();
        // Zero means no enter animation for the screen revealed underneath; only this screen fades
        // out.
        ReminderAlertActivity.this.overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_alert);
        emojiImage = (ImageView)findViewById(R.id.drink_emoji_image_view);
        titleLabel = (TextView)findViewById(R.id.reminder_title_text_view);
        // Font names come from string resources and are loaded with the application-wide context
        // from ContextHolder.
        titleLabel.setTypeface(CommonUtils.getTypeface(getString(R.string.font_mont_extra_bold), ContextHolder.getContext()));
        descLabel = (TextView)findViewById(R.id.reminder_desc_text_view);
        descLabel.setTypeface(CommonUtils.getTypeface(getString(R.string.font_mont_semi_bold), ContextHolder.getContext()));
        drinkButton = (TextView)findViewById(R.id.reminder_drink_water_button);
        drinkButton.setTypeface(CommonUtils.getTypeface(getString(R.string.font_mont_extra_bold), ContextHolder.getContext()));
        drinkButton.setClickable(true);
        drinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.logEvent("Drink_Water_Reminder_Drink_Button_Clicked");
                Intent intent = new Intent(ReminderAlertActivity.this, MainActivity.class);
                // MainActivity can read "from" = "reminder" to tell that it was opened from this
                // pop-up.
                intent.putExtra("from", "reminder");
                ReminderAlertActivity.this.startActivity(intent);
                // Finishes after starting MainActivity so the pop-up does not stay behind it.
                ReminderAlertActivity.this.finish();
            }
        });

        closeButton = (ImageView)findViewById(R.id.close_reminder_button);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.logEvent("Drink_Water_Reminder_Close_Button_Clicked");
                finish();
            }
        });

        showHintFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showHintFromIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(ReminderAlertActivity.class.getSimpleName(), "Resume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log(ReminderAlertActivity.class.getSimpleName(), "onStart");
    }
}
