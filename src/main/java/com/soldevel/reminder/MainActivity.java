/*
 * Main screen of the water reminder: it shows today's intake as a wave fill and a counted-up
 * number, the daily goal, and the streak of consecutive drinking days, and it lets the user add
 * one cup or open the other screens. A tap on the add button, or a launch from a notification or
 * reminder, stores a DrinkRecord through HistoryStore. refreshDisplay then redraws from the
 * ReminderUtils totals, and an ad or the water-added dialog follows. handleLaunchIntent records
 * the launch source in onCreate or onNewIntent, and the onResume that follows consumes it. A
 * handler owned by the activity replays the smile animation until back or destroy clears it.
 */
package com.soldevel.reminder;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import base.common.util.AdManager;
import base.common.util.CommonUtils;
import base.common.util.ContextHolder;
import base.common.util.Logger;
import base.common.util.PrefHelper;
import base.common.util.RemoteConfig;

import com.airbnb.lottie.LottieAnimationView;
import com.soldevel.reminder.data.DrinkRecord;
import com.soldevel.reminder.data.HistoryStore;
import com.soldevel.water.reminder.R;
import com.ht.commons.rate.RateGuideActivity;

import me.itangqi.waveloadingview.WaveLoadingView;

public class MainActivity extends AppCompatActivity {

    WaveLoadingView waveLoadingView;
    private TextView hasDrunkVolumeText;
    private TextView unitText;
    private TextView dailyGoalText;
    /**
     * Today's total in ml, captured just before a record is added; refreshDisplay counts up from
     * this value.
     */
    private float previousProgress;
    /**
     * Today's total as of the latest refreshDisplay, which is the end value of the count-up.
     */
    private float currentProgress;
    private TextView line2Text;
    private RelativeLayout mainLayout;
    /**
     * Where the activity was opened from. "notification" and "reminder" make the next onResume add
     * a cup, and after that it is reset to "icon".
     */
    private String launchSource = "icon";
    /**
     * Created in onCreate; it only carries the smile replay posts, which onBackPressed and
     * onDestroy remove.
     */
    private Handler handler;
    private LottieAnimationView smileView;
    private TextView addWaterVolumeText;
    private View guideView;
    private View guideInstructionView;

    /**
     * Maps the ratio of today's total to the goal onto the wave level. The view is hidden below
     * 0.001, ratios above 1 are capped, and the level is 30 + p * 80, so a ratio of 0.5 gives 70
     * and a met goal gives 110.
     */
    void setWaveProgress(float progress) {
        waveLoadingView.setVisibility(Math.abs(progress) < 0.001 ? View.INVISIBLE : View.VISIBLE);
        float p = progress;
        if (p > 1.0f) p = 1.0f;
        waveLoadingView.setProgressValue((int) (30 + p * 80));
        Logger.log("progress", "" + waveLoadingView.getProgressValue());
    }

    /**
     * Redraws the wave, goal and drunk amount from ReminderUtils. Callers that have just added a
     * record set previousProgress first and pass slowly = true to animate the number.
     */
    void refreshDisplay(boolean slowly) {
        setWaveProgress(ReminderUtils.getTodayTotal() / ReminderUtils.getDailyGoal());
        currentProgress = ReminderUtils.getTodayTotal();
        // The goal text uses whole ml in metric and one decimal in fl oz.
        if (ReminderUtils.isUseMetric()) {
            dailyGoalText.setText(String.format("from %.0f", ReminderUtils.getDailyGoal()));
        } else {
            dailyGoalText.setText(String.format("from %.1f", ReminderUtils.getDailyGoalFlOz()));
        }
        // The count-up runs only for a change above 0.1 ml; otherwise the final value is set at
        // once.
        if (slowly && Math.abs(currentProgress - previousProgress) > 0.1) {
            final int DURATION = 20;
            // Twenty steps of equal size: going from 500 to 750 gives steps of 12.5, so the posts
            // show 500, 512.5, and so on up to 750.
            float progressOffset = (currentProgress - previousProgress) / DURATION;
            for (int i = 0; i <= DURATION; ++i) {
                final float value = previousProgress + i * progressOffset;
                // Each of the 21 steps is posted 50 ms apart, so the count-up lasts about one
                // second. value is captured per step, and each post checks the unit again when it
                // runs.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ReminderUtils.isUseMetric()) {
                            hasDrunkVolumeText.setText(String.format("%.0f", value));
                        } else {
                            hasDrunkVolumeText.setText(String.format("%.1f", ReminderUtils.mlToFlOz(value)));
                        }
                    }
                }, i * 50);
            }
        } else {
            if (ReminderUtils.isUseMetric()) {
                hasDrunkVolumeText.setText(String.format("%.0f", currentProgress));
            } else {
                hasDrunkVolumeText.setText(String.format("%.1f", ReminderUtils.mlToFlOz(currentProgress)));
            }
        }
        // The unit label is refreshed on every call, so a unit changed in settings shows after
        // resume.
        unitText.setText(ReminderUtils.getVolumeUnitLabel());
    }

    /**
     * Finds the launch source. A nested bundle extra named "from" is read first, then a top-level
     * "from" string overrides it, and "icon" stays when neither exists. It logs one click event
     * for the source, then Main_View_Open.
     */
    void handleLaunchIntent(Intent intent) {

        String from = "icon";

        Bundle bundle = intent.getBundleExtra("from");
        if (bundle != null) {
            from = bundle.getString("from");
        }

        // The top-level lookup falls back to the value from the nested bundle, so it wins only
        // when it is present.
        if (intent.getExtras() != null) {
            from = intent.getExtras().getString("from", from);
        }
        launchSource = from;

        if (TextUtils.equals(launchSource, "notification")) {
            CommonUtils.logEvent("Notification_Reminder_Clicked");
        } else if (TextUtils.equals(launchSource, "reminder")) {
            CommonUtils.logEvent("Reminder_Alert_Clicked");
        } else {
            CommonUtils.logEvent("Icon_Clicked");
        }
        CommonUtils.logEvent("Main_View_Open", "from", from);
        Logger.log("Main_View_Open", from);
    }

    /**
     * Counts the streak that ends today. Today always counts as one, then each earlier day is
     * checked in 24-hour steps back from now, and the count grows until a day's total is below
     * 0.01. With drinks yesterday and the day before but none three days ago, days ends at 3 and
     * the text is "3 days".
     */
    String getConsecutiveDaysText() {
        long NOW = System.currentTimeMillis();
        final long ONE_DAY = 1000 * 60 * 60 * 24;
        int days = 1;
        while (true) {
            // ONE_DAY is a long, so days * ONE_DAY is computed in long and does not overflow for
            // long streaks.
            long date = NOW - days * ONE_DAY;
            double dailyTotal = ReminderUtils.getDailyTotal(date);
            if (dailyTotal == 0 || dailyTotal < 0.01) break;
            ++days;
        }

        return days == 1 ? "1 day" : days + " days";
    }

    /**
     * Opens RateGuideActivity with the feedback mail address, subject and body passed as extras.
     */
    void openFeedback() {
        Intent intent = new Intent(this, RateGuideActivity.class);
        intent.putExtra("EXTRA_EMAIL", "feedback@studio.example");
        intent.putExtra("EXTRA_BODY", "Feedback to Example Studio");
        intent.putExtra("EXTRA_SUBJECT", "Water Reminder Feedback");
        startActivity(intent);
    }

    /**
     * Shows WaterAddedDialog after 300 ms under request code 10000, which onActivityResult matches
     * to decide on the rating prompt.
     */
    void showWaterAddedDialog() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, WaterAddedDialog.class);
                startActivityForResult(intent, 10000);
                overridePendingTransition(0, R.anim.fade_in);
            }
        }, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the water-added dialog's return is handled; its result code and data are ignored.
        if (requestCode == 10000) {

            // The feedback screen opens when the user has not rated and the use count reaches the
            // remote-configured RateUseCount. onRateDialogShown is called before it opens.
            if (!CommonUtils.hasRated() && CommonUtils.getUseCount() >= RemoteConfig.getInstance().getInt(-1, new String[]{"Data", "RateUseCount"})) {
                CommonUtils.logEvent("Rate_Dialog_Show_On_Use_Time_Satisfy");
                CommonUtils.onRateDialogShown();
                openFeedback();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The animation is cancelled first and the handler cleared second, so any replay posted
        // while the animation stops is also dropped.
        smileView.cancelAnimation();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdManager.getInstance().attach(this);
        // new Handler() binds to the looper of the thread running onCreate, so the replay posts
        // run on the UI thread.
        handler = new Handler();

        smileView = findViewById(R.id.smile_view);
        // Only onAnimationEnd acts; it keeps the replay loop going, and the other callbacks do
        // nothing.
        smileView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Two seconds after each animation end, playAnimation() is posted on the activity's handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smileView.playAnimation();
                    }
                }, 2000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Reads the launch source before onResume, which adds a cup for notification or reminder
        // launches. A recreation from saved state is the same launch, so it reads nothing.
        if (savedInstanceState == null) {
            handleLaunchIntent(getIntent());
        }

        line2Text = ((TextView) findViewById(R.id.text_line2));

        TextView line1Text = ((TextView) findViewById(R.id.text_line1));
        line1Text.setTypeface(ReminderUtils.loadTypeface("fonts/Montserrat-SemiBold.ttf", this));
        line2Text.setTypeface(ReminderUtils.loadTypeface("fonts/Montserrat-ExtraBold.ttf", this));
        // The streak text is set here and again in onResume and after each add.
        line2Text.setText(getConsecutiveDaysText());

        View historyButton = findViewById(R.id.history_button);
        historyButton.setClickable(true);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, RecordsActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                CommonUtils.logEvent("Main_Records_Button_Clicked");
            }
        });

        findViewById(R.id.today_records).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, TodayRecordsActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                CommonUtils.logEvent("Main_Today_Records_Button_Clicked");
            }
        });

        findViewById(R.id.change_cup_volume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SwitchCupActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                CommonUtils.logEvent("Main_Change_Cup_Volume_Clicked");
            }
        });

        addWaterVolumeText = (TextView) findViewById(R.id.add_water_cup_volume_text_view);
        addWaterVolumeText.setTypeface(ReminderUtils.loadTypeface(getString(R.string.font_mont_extra_bold), ContextHolder.getContext()));

        findViewById(R.id.real_add_water_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the add button hides the first-run guide overlay; its shown flag is
                // already stored, so it does not come back.
                guideInstructionView.setVisibility(View.GONE);
                guideView.setVisibility(View.GONE);

                // The total is captured before addRecord so that refreshDisplay(true) counts up
                // from the old amount to the new one.
                previousProgress = ReminderUtils.getTodayTotal();
                // One record of the currently selected cup's type and volume, stamped with the
                // current time.
                HistoryStore.getInstance().addRecord(new DrinkRecord(CupRepository.getCurrentCupType(), System.currentTimeMillis(), CupRepository.getCurrentCupVolume(), 4));
                line2Text.setText(getConsecutiveDaysText());

                refreshDisplay(true);
                // With two or fewer stored records no ad is tried and showAd is not called.
                // Otherwise a false return from showAd shows the dialog at once, and a true return
                // leaves the dialog to the onDone callback. Either way the dialog appears once.
                if (HistoryStore.getInstance().getRecords().size() <= 2 ||
                        !AdManager.getInstance().showAd("MainAddWater", MainActivity.this,
                                new AdManager.Callback() {
                                    @Override
                                    public void onDone() {
                                        showWaterAddedDialog();
                                    }
                                })) {
                    CommonUtils.logEvent("Main_Add_Water_Ad_Chance", "shown", "false");
                    showWaterAddedDialog();
                } else {
                    CommonUtils.logEvent("Main_Add_Water_Ad_Chance", "shown", "true");
                }
                CommonUtils.logEvent("Main_Add_Water_Button_Clicked");

            }
        });

        waveLoadingView = findViewById(R.id.waveLoadingView);
        hasDrunkVolumeText = findViewById(R.id.has_drunk_volume_text_view);
        unitText = findViewById(R.id.unit_text_view);
        dailyGoalText = findViewById(R.id.daily_goal_text_view);
        hasDrunkVolumeText.setTypeface(ReminderUtils.loadTypeface("fonts/MarkPro-Bold.otf", this));
        unitText.setTypeface(ReminderUtils.loadTypeface("fonts/MarkPro-Bold.otf", this));
        dailyGoalText.setTypeface(ReminderUtils.loadTypeface("fonts/MarkPro-Bold.otf", this));

        findViewById(R.id.go_to_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                CommonUtils.logEvent("Main_Settings_Button_Clicked");
            }
        });


        final View mainRootView = findViewById(R.id.main_root_view);
        if (savedInstanceState == null) {
            // On a fresh start a one-shot pre-draw listener is attached; it removes itself on the
            // first pass and returns true, so that frame is drawn.
            mainRootView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            mainRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });
        }

        // Initial draw without a count-up; onResume redraws again right after.
        refreshDisplay(false);

        // The welcome screen is launched on top only once, and its flag is stored right after
        // starting it.
        if (!ReminderUtils.isUserGuideShown()) {
            startActivity(new Intent(this, WelcomeActivity.class));
            overridePendingTransition(R.anim.welcom_fade_in, 0);
            ReminderUtils.setUserGuideShown();
        }

        // These views are looked up after the add button listener is set; that listener reads them
        // only when tapped, and by then they are assigned.
        guideView = findViewById(R.id.guide_view);
        guideInstructionView = findViewById(R.id.guide_instruction_view);

        // The first-run overlay is shown once. It is made clickable so it takes touches meant for
        // the views beneath it, and its flag is saved at once, so it never returns even if the
        // user never taps add.
        if (!PrefHelper.getInstance().getBoolean("PREF_KEY_ADD_WATER_GUIDE_HAS_SHOWN", false)) {
            guideView.setVisibility(View.VISIBLE);
            guideInstructionView.setVisibility(View.VISIBLE);
            guideView.setClickable(true);
            PrefHelper.getInstance().putBoolean("PREF_KEY_ADD_WATER_GUIDE_HAS_SHOWN", true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        smileView.cancelAnimation();
        // Same teardown as onBackPressed, so no smile replay runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new launch intent updates launchSource; the onResume that follows adds the cup for
        // notification or reminder launches.
        handleLaunchIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on every return, so changes made on the cup, records or settings screens show
        // up.
        refreshDisplay(false);
        // The cup label shows whole ml in metric, or one-decimal fl oz converted from the stored
        // ml volume.
        addWaterVolumeText.setText(
                ReminderUtils.isUseMetric() ?
                        String.format("%.0f ml", CupRepository.getCurrentCupVolume()) :
                        String.format("%.1f fl oz", ReminderUtils.mlToFlOz(CupRepository.getCurrentCupVolume())));

        // A notification or reminder launch adds one cup without any tap.
        if (TextUtils.equals("notification", launchSource) || TextUtils.equals("reminder", launchSource)) {

            CommonUtils.logEventWithValue("Water_Add_Directly_From_", launchSource);
            // Reset before adding, so a later resume (for example, returning from the dialog) does
            // not add a second cup.
            launchSource = "icon";

            previousProgress = ReminderUtils.getTodayTotal();
            HistoryStore.getInstance().addRecord(new DrinkRecord(CupRepository.getCurrentCupType(), System.currentTimeMillis(), CupRepository.getCurrentCupVolume(), 4));

            refreshDisplay(true);

            // Unlike the add button, there is no record-count check here. The dialog is shown
            // directly when showAd returns false, or from onDone when it returns true.
            if (!AdManager.getInstance().showAd("PushAddWater",
                    MainActivity.this,
                    new AdManager.Callback() {
                        @Override
                        public void onDone() {
                            showWaterAddedDialog();
                        }
                    })) {
                showWaterAddedDialog();
                CommonUtils.logEvent("Push_Add_Water_Ad_Chance", "shown", "false");
            } else {
                CommonUtils.logEvent("Push_Add_Water_Ad_Chance", "shown", "true");
            }
        }

        // The streak is redrawn last, so it includes a cup added above.
        line2Text.setText(getConsecutiveDaysText());
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommonUtils.onActivityStart();

        // Ads are asked to load on every start.
        AdManager.getInstance().loadAds();

        Logger.log("override", "onStart");

        // In ad-free mode mainLayout is hidden when it has been set.
        if (CommonUtils.isAdFree()) {
            if (mainLayout != null) mainLayout.setVisibility(View.INVISIBLE);
        }
    }

}
