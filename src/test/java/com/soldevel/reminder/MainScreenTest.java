/*
 * Checks the main screen: adding water, launches from a notification or a reminder, the streak
 * line, the wave and the units shown, the rate prompt, the looping smile animation, and the
 * buttons that open other screens. Records are written straight into the history store so tests
 * can set up past days. The start helper marks the guide as seen before building MainActivity, so
 * it stays on the main screen.
 */
package com.soldevel.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.soldevel.reminder.data.DrinkRecord;
import com.soldevel.reminder.data.HistoryStore;
import com.soldevel.water.reminder.R;
import com.ht.commons.rate.RateGuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileWriter;
import java.time.Duration;
import java.util.List;

public class MainScreenTest extends AppTestCase {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static void addRecord(long time, double volume) {
        HistoryStore.getInstance().addRecord(new DrinkRecord(0, time, volume, 4));
    }

    /**
     * The main screen started after the guide has been seen, as on every launch but the first.
     */
    private ActivityController<MainActivity> start(Intent intent) {
        ReminderUtils.setUserGuideShown();
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void addWaterStoresACupAndOpensTheWaterAddedDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        nextStarted();
        // Without the guide marked as seen, the guide overlay shows until the first cup is added.
        assertEquals(View.VISIBLE, main.findViewById(R.id.guide_view).getVisibility());
        assertEquals("100 ml", text(main, R.id.add_water_cup_volume_text_view));

        main.findViewById(R.id.real_add_water_button).performClick();
        // Advancing the looper clock by one second lets the delayed work after the click run,
        // including the start of the water-added dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.GONE, main.findViewById(R.id.guide_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.guide_instruction_view).getVisibility());
        assertEquals("100", text(main, R.id.has_drunk_volume_text_view));
        // A single day with a drink gives a streak of 1 day.
        assertEquals("1 day", text(main, R.id.text_line2));
        Intent dialogIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(WaterAddedDialog.class.getName(), dialogIntent.getComponent().getClassName());
        WaterAddedDialog dialog = Robolectric.buildActivity(WaterAddedDialog.class, dialogIntent).setup().get();
        assertEquals(app.getString(R.string.popup_2),
                ((TextView) dialog.findViewById(R.id.water_added_nice_sentence)).getText().toString());
        dialog.findViewById(R.id.got_it_button).performClick();
        assertTrue(dialog.isFinishing());

        // Reloading the store from the database confirms that the insert, which runs on its own
        // thread, was written.
        List<DrinkRecord> stored = storedRecords(1);
        assertEquals(1, stored.size());
        assertEquals(100.0, stored.get(0).getEffectiveVolume(), 0.001);
    }

    @Test
    public void launchFromANotificationOrAReminderAddsOneCupOnce() {
        // A launch without a source adds nothing, even across pause and resume.
        start(new Intent()).pause().resume();
        assertEquals(0, HistoryStore.getInstance().getRecords().size());

        ActivityController<MainActivity> main = start(new Intent().putExtra("from", "notification"));
        assertEquals(1, HistoryStore.getInstance().getRecords().size());
        // The source is handled once per launch: pausing, resuming and recreating add nothing
        // more.
        main.pause().resume();
        assertEquals(1, HistoryStore.getInstance().getRecords().size());
        main.recreate();
        assertEquals(1, HistoryStore.getInstance().getRecords().size());

        Bundle source = new Bundle();
        source.putString("from", "reminder");
        // The source may also arrive as a bundle holding "from".
        start(new Intent().putExtra("from", source));
        assertEquals(2, HistoryStore.getInstance().getRecords().size());

        // A new intent with the reminder source counts as a fresh launch and adds a cup.
        main.pause().newIntent(new Intent().putExtra("from", "reminder")).resume();
        assertEquals(3, HistoryStore.getInstance().getRecords().size());
    }

    @Test
    public void streakCountsBackThroughDaysWithDrinks() {
        long now = System.currentTimeMillis();
        addRecord(now - 3 * DAY, 200);
        // The test expects 1 day when the only drink is three days back, and 4 days once the two
        // days between are filled.
        assertEquals("1 day", text(start(new Intent()).get(), R.id.text_line2));

        addRecord(now - DAY, 200);
        addRecord(now - 2 * DAY, 200);
        assertEquals("4 days", text(start(new Intent()).get(), R.id.text_line2));
    }

    @Test
    public void waveShowsTheShareOfTheGoalAndUnitsFollowTheSetting() {
        MainActivity main = start(new Intent()).get();
        // With nothing drunk the wave stays invisible; refreshDisplay(false) must show it once a
        // drink exists.
        assertEquals(View.INVISIBLE, main.waveLoadingView.getVisibility());

        addRecord(System.currentTimeMillis() - 1000, 1000);
        main.refreshDisplay(false);
        assertEquals(View.VISIBLE, main.waveLoadingView.getVisibility());
        assertEquals(70, main.waveLoadingView.getProgressValue());

        addRecord(System.currentTimeMillis(), 3000);
        ReminderUtils.setUseMetric(false);
        MainActivity inFlOz = start(new Intent()).get();
        assertEquals(110, inFlOz.waveLoadingView.getProgressValue());
        // 4000 ml / 29.5735 ≈ 135.3 fl oz drunk, against 2000 ml ≈ 67.6 fl oz, and the default 100
        // ml cup shows as 3.4 fl oz.
        assertEquals("135.3", text(inFlOz, R.id.has_drunk_volume_text_view));
        assertEquals("fl oz", text(inFlOz, R.id.unit_text_view));
        assertEquals("from 67.6", text(inFlOz, R.id.daily_goal_text_view));
        assertEquals("3.4 fl oz", text(inFlOz, R.id.add_water_cup_volume_text_view));
    }

    @Test
    public void ratePromptOpensOnceWhenTheUseCountReachesTheConfiguredOne() throws Exception {
        // A config file in the files directory sets the rate use count to 3, and onCreate runs
        // again so the app reads it.
        try (FileWriter config = new FileWriter(new java.io.File(app.getFilesDir(), "conf.bs"))) {
            config.write("{\"Data\": {\"RateUseCount\": 3}}");
        }
        app.onCreate();
        ActivityController<MainActivity> controller = start(new Intent());
        MainActivity main = controller.get();

        // The first use is below the count, so closing the dialog must start nothing.
        assertNull(closeWaterAddedDialog(main));
        // Two more stop and start cycles are expected to bring the use count up to three.
        controller.pause().stop().start().resume().pause().stop().start().resume();
        Intent rate = closeWaterAddedDialog(main);
        assertEquals(RateGuideActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("feedback@studio.example", rate.getStringExtra("EXTRA_EMAIL"));
        // Once shown, the prompt must not open again.
        assertNull(closeWaterAddedDialog(main));
    }

    /**
     * Adds a cup, closes the dialog that opens, and gives what the main screen started next.
     */
    private static Intent closeWaterAddedDialog(MainActivity main) {
        main.findViewById(R.id.real_add_water_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The dialog is started for a result and so appears in both the for-result queue and the
        // plain one; the plain entry is taken too, so the final read sees only what starts after
        // it.
        ShadowActivity.IntentForResult dialog = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WaterAddedDialog.class.getName(), dialog.intent.getComponent().getClassName());
        assertEquals(dialog.intent, shadowOf(main).getNextStartedActivity());
        // Returning a result for the dialog lets the main screen start whatever comes next, if
        // anything.
        shadowOf(main).receiveResult(dialog.intent, 10000, null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void smileReplaysTwoSecondsAfterEachEndUntilTheScreenCloses() throws Exception {
        ActivityController<MainActivity> controller = start(new Intent());
        LottieAnimationView smile = controller.get().findViewById(R.id.smile_view);
        // The composition loads asynchronously; polling up to 100 times at 50 ms each, about five
        // seconds, waits for it.
        for (int i = 0; i < 100 && smile.getComposition() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        int[] starts = {0};
        smile.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                starts[0]++;
            }
        });
        // The test expects exactly one start within 3.5 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(1, starts[0]);
        // The next replay is pending when the screen closes, and closing drops it.
        controller.pause().stop().destroy();
        idle();
        // An empty main looper queue shows that the pending replay was removed when the screen
        // closed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = start(new Intent()).get();
        // Buttons and the screens they open are paired by index.
        int[] buttons = {R.id.history_button, R.id.today_records, R.id.change_cup_volume, R.id.go_to_settings};
        Class<?>[] screens = {RecordsActivity.class, TodayRecordsActivity.class, SwitchCupActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
