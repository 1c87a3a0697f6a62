/*
 * Walks the first-run guide: welcome, gender, weight, reminder times, and the result screen that
 * sets the daily goal, ending on the main screen. Helpers check that each started intent names the
 * expected screen before building it, read the drawable a view's background was made from, answer
 * the latest time picker, and read the latest dialog's message. Other tests cover a goal seeded
 * from pounds and shown in fluid ounces. They also cover the error dialogs that keep invalid
 * weights and goals from being saved.
 */
package com.soldevel.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.jobs.reminder.ReminderManager;

import com.soldevel.water.reminder.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class GuideTest extends AppTestCase {
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once when the screen started is not the one the step expects, before anything
        // is built from the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int backgroundRes(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void pickTime(Activity activity, int id, int hour, int minute) {
        activity.findViewById(id).performClick();
        // Clicking the time field is expected to show a time picker, taken here as the most recent
        // dialog; its positive button applies the time.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null once the latest dialog has been closed, so an old message is not read as a
        // new one.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void newUserWalksFromWelcomeThroughTheGuideToTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a first launch, MainActivity starts the welcome screen.
        WelcomeActivity welcome = open(WelcomeActivity.class, shadowOf(main).getNextStartedActivity());
        welcome.findViewById(R.id.welcome_go_button).performClick();

        GuideGenderActivity gender = open(GuideGenderActivity.class, shadowOf(welcome).getNextStartedActivity());
        // Male is selected when the gender screen opens; each tap moves the selection and stores 2
        // for female or 1 for male.
        assertEquals(R.drawable.male_selected, backgroundRes(gender, R.id.image_view_gender_male));
        gender.findViewById(R.id.image_view_gender_female).performClick();
        assertEquals(2, ReminderUtils.getGender());
        assertEquals(R.drawable.female_selected, backgroundRes(gender, R.id.image_view_gender_female));
        assertEquals(R.drawable.male_unselected, backgroundRes(gender, R.id.image_view_gender_male));
        gender.findViewById(R.id.image_view_gender_male).performClick();
        assertEquals(1, ReminderUtils.getGender());
        gender.findViewById(R.id.image_view_gender_female).performClick();
        gender.findViewById(R.id.next_button).performClick();

        GuideWeightActivity weight = open(GuideWeightActivity.class, shadowOf(gender).getNextStartedActivity());
        // The weight unit starts in pounds, and one tap on the unit image switches it to
        // kilograms.
        assertEquals(R.drawable.weight_lb, backgroundRes(weight, R.id.image_view_weight_unit));
        weight.findViewById(R.id.image_view_weight_unit).performClick();
        assertEquals(R.drawable.weight_kg, backgroundRes(weight, R.id.image_view_weight_unit));
        ((EditText) weight.findViewById(R.id.input_edit_text)).setText("70");
        weight.findViewById(R.id.next_button).performClick();
        // 70 entered with the unit set to kilograms is stored as 70 kg.
        assertEquals(70f, ReminderUtils.getWeightInMetric(), 0.001);
        // Two thirds of 154.3 lb is 102.9 fl oz, less 10 % for female: 92.6 fl oz.
        assertEquals(92.59, ReminderUtils.getDailyGoalFlOz(), 0.01);

        GuideNotificationActivity times = open(GuideNotificationActivity.class, shadowOf(weight).getNextStartedActivity());
        pickTime(times, R.id.from_time_text_view, 9, 30);
        pickTime(times, R.id.to_time_text_view, 21, 0);
        assertEquals("09:30", text(times, R.id.from_time_text_view));
        assertEquals("21:00", text(times, R.id.to_time_text_view));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ReminderManager.getInstance().getReminders().get(0).getTime());
        int minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // Picking the times already reschedules, so the first reminder must fall between 09:30 and
        // 21:00.
        assertTrue(minuteOfDay >= 9 * 60 + 30 && minuteOfDay < 21 * 60);
        times.findViewById(R.id.next_button).performClick();

        GuideResultActivity result = open(GuideResultActivity.class, shadowOf(times).getNextStartedActivity());
        assertEquals("ML", text(result, R.id.ml_text_view));
        // The suggested goal is shown to one decimal in millilitres, with the unit label ML.
        assertEquals(String.format("%.1f", ReminderUtils.getDailyGoal()), text(result, R.id.input_edit_text));
        ((EditText) result.findViewById(R.id.input_edit_text)).setText("2500");
        result.findViewById(R.id.start_button).performClick();
        // The entered 2500 replaces the suggested goal.
        assertEquals(2500f, ReminderUtils.getDailyGoal(), 0.001);
        assertTrue(result.isFinishing());

        MainActivity next = open(MainActivity.class, shadowOf(result).getNextStartedActivity());
        assertEquals("from 2500", text(next, R.id.daily_goal_text_view));
        // With the guide done, the main screen starts nothing further.
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void weightInPoundsOfAMaleSeedsTheGoalShownInFluidOunces() {
        // Opened on its own, the weight screen keeps pounds and the default male gender.
        GuideWeightActivity weight = Robolectric.buildActivity(GuideWeightActivity.class).setup().get();
        ((EditText) weight.findViewById(R.id.input_edit_text)).setText("150");
        weight.findViewById(R.id.next_button).performClick();

        // 150 lb is about 68.04 kg, which is what gets stored.
        assertEquals(68.04f, ReminderUtils.getWeightInMetric(), 0.01);
        GuideResultActivity result = Robolectric.buildActivity(GuideResultActivity.class).setup().get();
        assertEquals("OZ", text(result, R.id.ml_text_view));
        // Two thirds of 150 lb gives a goal of 100.0 fl oz, with no cut for a male, shown with the
        // unit OZ.
        assertEquals("100.0", text(result, R.id.input_edit_text));
        ((EditText) result.findViewById(R.id.input_edit_text)).setText("80");
        result.findViewById(R.id.start_button).performClick();
        // The goal is kept in millilitres, so 80 fl oz is stored as 80 × 29.5735 ≈ 2365.9 ml.
        assertEquals(80 * 29.5735f, ReminderUtils.getDailyGoal(), 0.01);
    }

    @Test
    public void invalidWeightsAndGoalsShowTheirDialogAndStay() {
        GuideWeightActivity weight = Robolectric.buildActivity(GuideWeightActivity.class).setup().get();
        // Empty, non-numeric, zero and negative weights each raise the same message. Each dialog
        // is dismissed so that the next check reads a fresh one.
        for (String input : new String[]{"", "abc", "0", "-5"}) {
            ((EditText) weight.findViewById(R.id.input_edit_text)).setText(input);
            weight.findViewById(R.id.next_button).performClick();
            assertEquals("Please input your weight in correct format", latestDialogMessage());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertFalse(weight.isFinishing());
        assertNull(shadowOf(weight).getNextStartedActivity());
        // Nothing was saved, so the weight stays at its 60 kg default.
        assertEquals(60f, ReminderUtils.getWeightInMetric(), 0.001);

        GuideResultActivity result = Robolectric.buildActivity(GuideResultActivity.class).setup().get();
        for (String input : new String[]{"", "lots", "0"}) {
            ((EditText) result.findViewById(R.id.input_edit_text)).setText(input);
            result.findViewById(R.id.start_button).performClick();
            assertEquals("Please input your drink volume in correct format", latestDialogMessage());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertFalse(result.isFinishing());
        // The goal likewise stays at its 2000 ml default.
        assertEquals(2000f, ReminderUtils.getDailyGoal(), 0.001);
    }
}
