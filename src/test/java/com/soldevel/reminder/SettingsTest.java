/*
 * Exercises the settings screens and the ReminderUtils preferences behind them: it taps cells,
 * answers the dialogs they open, and checks both the stored values and the labels. Dialogs are
 * reached through ShadowDialog's latest dialog, so each helper acts on whichever dialog the last
 * tap opened, and the main looper is idled after a button so posted work finishes. Values changed
 * while a screen is paused are expected to show after it resumes, and unit and locale changes are
 * checked for how numbers are converted and parsed. The schedule in ReminderManager is read back
 * to confirm that an interval change reschedules it.
 */
package com.soldevel.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.jobs.reminder.ReminderManager;

import com.soldevel.water.reminder.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Locale;

public class SettingsTest extends AppTestCase {
    /**
     * Casts to the AndroidX AlertDialog, so the last tap must have opened one of those.
     */
    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * performItemClick needs a row view, so one is built straight from the adapter instead of
     * waiting for the list to lay out; the position is also passed as the item id.
     */
    private static void chooseItem(int position) {
        ListView items = latestAlert().getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    /**
     * Types into the dialog's input field, presses the positive button, then idles so anything the
     * dialog posts runs before the test reads the result.
     */
    private static void enterNumber(String input) {
        AlertDialog dialog = latestAlert();
        ((EditText) dialog.findViewById(R.id.input_edit_text)).setText(input);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Text the input dialog placed in its field before any typing.
     */
    private static String prefilled() {
        return ((EditText) latestAlert().findViewById(R.id.input_edit_text)).getText().toString();
    }

    private static int switchImage(NotificationActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.notification_switch_image_view)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first search returning the first NumberPicker found under the view, or null when there
     * is none.
     */
    private static NumberPicker findWheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker wheel = findWheel(((ViewGroup) view).getChildAt(i));
                if (wheel != null) return wheel;
            }
        }
        return null;
    }

    @Test
    public void settingsShowTheStateAndOpenTheirScreensAndTheFeedbackMail() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        assertEquals("ON", text(settings, R.id.notification_status_value_label));
        // Defaults: reminders on and a 2000 ml daily goal.
        assertEquals("2000.0 ml", text(settings, R.id.daily_goal_value_label));

        int[] cells = {R.id.notification_cell, R.id.daily_goal_cell, R.id.sound_cell};
        Class<?>[] screens = {NotificationActivity.class, DailyNormActivity.class, SoundActivity.class};
        for (int i = 0; i < cells.length; i++) {
            settings.findViewById(cells[i]).performClick();
            // Each cell starts its own screen; getNextStartedActivity consumes the intent it
            // returns, so the loop sees the screens in tap order.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        settings.findViewById(R.id.feedback_cell).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        // Feedback goes out as a SENDTO mail intent with a fixed subject.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@support.example"), mail.getData());
        assertEquals("Water Reminder Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The preferences change while the screen is paused, and the labels are expected to pick
        // them up on resume.
        controller.pause();
        ReminderUtils.setNotificationOn(false);
        ReminderUtils.setUseMetric(false);
        controller.resume();
        assertEquals("OFF", text(settings, R.id.notification_status_value_label));
        // 2000 ml at about 29.57 ml per fluid ounce is 67.6 fl oz.
        assertEquals("67.6 fl oz", text(settings, R.id.daily_goal_value_label));
    }

    @Test
    public void remindersTurnOnAtOnceAndOffOnlyWhenConfirmed() {
        ReminderUtils.setNotificationOn(false);
        NotificationActivity notification = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(R.drawable.notification_off, switchImage(notification));
        // Turning reminders on takes effect at once, without a dialog.
        notification.findViewById(R.id.notification_switch_cell).performClick();
        assertTrue(ReminderUtils.isNotificationOn());
        assertEquals(R.drawable.notification_on, switchImage(notification));

        notification.findViewById(R.id.notification_switch_cell).performClick();
        // Turning them off asks first, and the negative button leaves them on.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ReminderUtils.isNotificationOn());

        notification.findViewById(R.id.notification_switch_cell).performClick();
        // Only the positive button turns them off and swaps the switch image.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ReminderUtils.isNotificationOn());
        assertEquals(R.drawable.notification_off, switchImage(notification));
    }

    @Test
    public void windowAndIntervalAreStoredShownAndRescheduled() {
        NotificationActivity notification = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals("1 hour", text(notification, R.id.interval_value_text_view));
        int[] cells = {R.id.from_cell, R.id.to_cell};
        int[][] times = {{7, 15}, {20, 45}};
        for (int i = 0; i < cells.length; i++) {
            notification.findViewById(cells[i]).performClick();
            // updateTime sets the picker's hour and minute before the positive button accepts
            // them.
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(times[i][0], times[i][1]);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertEquals("07:15", text(notification, R.id.from_value_text_view));
        assertEquals("20:45", text(notification, R.id.to_value_text_view));
        assertEquals(20, ReminderUtils.getNotificationToHour());
        assertEquals(45, ReminderUtils.getNotificationToMinute());

        notification.findViewById(R.id.interval_cell).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        NumberPicker wheel = findWheel(picker.getWindow().getDecorView());
        // The interval wheel is found by walking the dialog's views, and its fourth entry reads 90
        // minutes.
        assertEquals("1 hour 30 minutes", wheel.getDisplayedValues()[3]);
        wheel.setValue(3);
        // tv_finish stores the wheel's value, updates the label and dismisses the dialog.
        picker.findViewById(R.id.tv_finish).performClick();

        assertEquals(90, ReminderUtils.getNotificationInterval());
        assertEquals("1 hour 30 minutes", text(notification, R.id.interval_value_text_view));
        assertFalse(picker.isShowing());
        long first = ReminderManager.getInstance().getReminders().get(0).getTime();
        long second = ReminderManager.getInstance().getReminders().get(1).getTime();
        // With the 07:15 to 20:45 window, neighbouring reminders are 90 minutes apart unless the
        // pair spans the night, where 20:45 to 07:15 is 10.5 hours, above the 10 hour bound.
        assertTrue(second - first == 90 * 60000L || second - first > 10 * 60 * 60000L);
    }

    @Test
    public void durationsAreWrittenInHoursAndMinutes() {
        // Durations are given in minutes; a whole number of hours drops the minutes part, and the
        // plural follows the count.
        assertEquals("45 minutes", ReminderUtils.formatDuration(45));
        assertEquals("1 hour", ReminderUtils.formatDuration(60));
        assertEquals("1 hour 30 minutes", ReminderUtils.formatDuration(90));
        assertEquals("2 hours", ReminderUtils.formatDuration(120));
        assertEquals("2 hours 30 minutes", ReminderUtils.formatDuration(150));
        // formatTime pads both hour and minute to two digits.
        assertEquals("09:05", ReminderUtils.formatTime(9, 5));
    }

    @Test
    public void dailyGoalDialogsStoreTheirChoices() {
        DailyNormActivity norm = Robolectric.buildActivity(DailyNormActivity.class).setup().get();
        assertEquals("Not Set", text(norm, R.id.gender_value_label));

        norm.findViewById(R.id.gender_cell).performClick();
        // Item 1 of the gender list is Female.
        chooseItem(1);
        assertEquals("Female", text(norm, R.id.gender_value_label));

        norm.findViewById(R.id.daily_goal_cell).performClick();
        enterNumber("2500");
        assertEquals("2500.0 ml", text(norm, R.id.daily_goal_value_label));
        // Zero and non-numeric input are both refused for goal and weight, so the goal stays 2500
        // and the weight stays at its 60 kg default.
        for (String input : new String[]{"0", "plenty"}) {
            norm.findViewById(R.id.daily_goal_cell).performClick();
            enterNumber(input);
            norm.findViewById(R.id.weight_cell).performClick();
            enterNumber(input);
        }
        assertEquals(2500f, ReminderUtils.getDailyGoal(), 0.001);
        assertEquals("60.0 kg", text(norm, R.id.weight_value_label));

        norm.findViewById(R.id.unit_cell).performClick();
        // Item 1 switches to imperial units, and the stored 2500 ml goal now shows as 2500 / 29.57
        // = 84.5 fl oz.
        chooseItem(1);
        assertEquals("lbs, fl oz", text(norm, R.id.unit_value_label));
        assertEquals("84.5 fl oz", text(norm, R.id.daily_goal_value_label));

        norm.findViewById(R.id.weight_cell).performClick();
        // A weight entered while imperial units are chosen is read as pounds and also recomputes
        // the goal.
        enterNumber("200");
        // Two thirds of 200 lb as fl oz, 10 % less for female.
        assertEquals(120f, ReminderUtils.getDailyGoalFlOz(), 0.01);
        assertEquals("200.0 lbs", text(norm, R.id.weight_value_label));
        // The screen is expected to close itself after the weight entry, so the looper is advanced
        // a second before the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(norm.isFinishing());
    }

    @Test
    public void editedPrefillsAreReadWhereTheDecimalSeparatorIsAComma() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, so the prefilled values contain one.
        Locale.setDefault(Locale.GERMANY);
        try {
            DailyNormActivity norm = Robolectric.buildActivity(DailyNormActivity.class).setup().get();
            norm.findViewById(R.id.daily_goal_cell).performClick();
            // Only the leading digit is replaced, which keeps the dialog's own separator: the
            // prefilled 2000 goal becomes 3000 and must parse back to 3000.
            enterNumber("3" + prefilled().substring(1));
            assertEquals(3000f, ReminderUtils.getDailyGoal(), 0.001);
            norm.findViewById(R.id.weight_cell).performClick();
            // In the same way, the default 60 kg weight becomes 70.
            enterNumber("7" + prefilled().substring(1));
            assertEquals(70f, ReminderUtils.getWeightInMetric(), 0.001);
        } finally {
            // Restoring the default locale keeps later tests from running with German number
            // formats.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void guideModeAsksUnitThenGenderThenWeight() {
        // The guide extra makes the screen open its dialogs one after another without any cell
        // taps.
        Intent intent = new Intent().putExtra("EXTRA_KEY_IS_GUIDE", true);
        DailyNormActivity norm = Robolectric.buildActivity(DailyNormActivity.class, intent).setup().get();
        assertEquals(norm.getString(R.string.choose_dialog_unit_title), titleOf(latestAlert()));
        // Picking the first unit opens the gender dialog, and picking the first gender then opens
        // the weight input.
        chooseItem(0);
        assertEquals(norm.getString(R.string.choose_gender_title), titleOf(latestAlert()));
        chooseItem(0);
        assertEquals(norm.getString(R.string.input_weight_title), titleOf(latestAlert()));
        // The first gender item is stored as 1, and the first unit as metric.
        assertEquals(1, ReminderUtils.getGender());
        assertTrue(ReminderUtils.isUseMetric());
    }

    private static String titleOf(AlertDialog dialog) {
        // The title view carries the AndroidX appcompat id, not a platform one.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void soundListMarksTheChosenSoundAndATapStoresAndPlaysIt() {
        // Every data source gets empty media info, so the shadow player can prepare and start
        // without a real sound file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        SoundActivity sound = Robolectric.buildActivity(SoundActivity.class).setup().get();
        RecyclerView list = laidOut(sound.findViewById(R.id.sound_recycler_view));
        // Eight sounds are listed, and the first is marked as chosen by default.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.indicator_image_view).getVisibility());

        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Lays the list out again so the rebound rows show the indicator in its new place.
        laidOut(list);
        assertEquals(4, ReminderUtils.getSoundId());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.indicator_image_view).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.indicator_image_view).getVisibility());
        // The tap also starts playback on the screen's mediaPlayer field.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound.mediaPlayer).getState());
    }
}
