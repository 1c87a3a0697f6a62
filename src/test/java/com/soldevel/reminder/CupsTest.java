/*
 * Exercises the cup list screen and the cup store behind it. Row helpers lay the list out so its
 * rows are bound, then read each row's volume text and the drawable its selection marker was made
 * from. Tests choose a cup and check that the main screen adds it, add custom cups through the
 * input dialog in millilitres and in fluid ounces, and cancel that dialog. They also check where
 * custom cups go after the built-ins and what an unreadable store gives.
 */
package com.soldevel.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.common.util.PrefHelper;

import com.soldevel.reminder.data.HistoryStore;
import com.soldevel.water.reminder.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CupsTest extends AppTestCase {
    private static RecyclerView list(SwitchCupActivity activity) {
        return laidOut(activity.findViewById(R.id.cup_recycler_view));
    }

    private static View row(SwitchCupActivity activity, int position) {
        // Lays the list out again on each call, so a row bound after a change can be found.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String volumeText(SwitchCupActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.cup_volume_text_view)).getText().toString();
    }

    private static int markerRes(SwitchCupActivity activity, int position) {
        // The marker's background resource tells a selected row (switch_choose_on) from an
        // unselected one (switch_choose_off).
        return shadowOf(row(activity, position).findViewById(R.id.cup_selected_image_view).getBackground()).getCreatedFromResId();
    }

    /**
     * Opens the customize dialog from the list's last row, enters the input and returns to the list.
     */
    private static void customize(ActivityController<SwitchCupActivity> controller, String input) {
        SwitchCupActivity cups = controller.get();
        // The last row opens the customize dialog rather than choosing a cup.
        row(cups, list(cups).getAdapter().getItemCount() - 1).performClick();
        // The list screen is paused before the dialog is read and resumed only once the dialog has
        // finished; the row counts below are read after that resume.
        controller.pause();
        Intent intent = shadowOf(cups).getNextStartedActivity();
        assertEquals(CustomizeInputAlertDialog.class.getName(), intent.getComponent().getClassName());
        CustomizeInputAlertDialog dialog = Robolectric.buildActivity(CustomizeInputAlertDialog.class, intent).setup().get();
        ((EditText) dialog.findViewById(R.id.cup_volume_input)).setText(input);
        dialog.findViewById(R.id.ok_text_view).performClick();
        assertTrue(dialog.isFinishing());
        controller.resume();
    }

    @Test
    public void choosingACupMakesItTheOneTheMainScreenAdds() {
        SwitchCupActivity cups = Robolectric.buildActivity(SwitchCupActivity.class).setup().get();
        // Five built-in cups plus the customize row.
        assertEquals(6, list(cups).getAdapter().getItemCount());
        String[] volumes = {"100.0 ml", "200.0 ml", "350.0 ml", "450.0 ml", "600.0 ml"};
        for (int i = 0; i < volumes.length; i++) {
            assertEquals(volumes[i], volumeText(cups, i));
        }
        assertEquals(R.drawable.switch_choose_on, markerRes(cups, 0));

        // The selection is made by clicking the row's background view, not the row itself.
        row(cups, 3).findViewById(R.id.cup_selected_bg).performClick();
        assertEquals(R.drawable.switch_choose_on, markerRes(cups, 3));
        assertEquals(R.drawable.switch_choose_off, markerRes(cups, 0));

        // Marking the guide as seen keeps MainActivity on the main screen instead of starting the
        // welcome screen.
        ReminderUtils.setUserGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("450 ml", ((TextView) main.findViewById(R.id.add_water_cup_volume_text_view)).getText().toString());
        main.findViewById(R.id.real_add_water_button).performClick();
        assertEquals(450.0, HistoryStore.getInstance().getRecords().get(0).getEffectiveVolume(), 0.001);
    }

    @Test
    public void customizedCupIsAddedInTheUnitShownAndListed() {
        ActivityController<SwitchCupActivity> controller = Robolectric.buildActivity(SwitchCupActivity.class).setup();
        SwitchCupActivity cups = controller.get();
        customize(controller, "300");
        assertEquals(7, list(cups).getAdapter().getItemCount());
        // A custom cup goes after the five built-ins and before the customize row, and it takes
        // the 600 ml cup image.
        assertEquals("300.0 ml", volumeText(cups, 5));
        assertEquals(R.drawable.cup_type_600ml,
                shadowOf(((ImageView) row(cups, 5).findViewById(R.id.cup_image_view)).getDrawable()).getCreatedFromResId());

        ReminderUtils.setUseMetric(false);
        // With imperial units the input is fluid ounces and is stored as millilitres: 10 fl oz
        // becomes 10 × 29.5735 = 295.735 ml.
        customize(controller, "10");
        // Empty, non-numeric, zero and negative inputs each add nothing.
        for (String input : new String[]{"", "a lot", "0", "-3"}) {
            customize(controller, input);
        }
        assertEquals(8, list(cups).getAdapter().getItemCount());
        assertEquals("10.0 fl oz", volumeText(cups, 6));
        // The store holds seven volumes (five built in, two custom), while the list shows eight
        // rows because of the customize row.
        assertEquals(7, CupRepository.getCupVolumes().size());
        assertEquals(10 * 29.5735, CupRepository.getCupVolumes().get(6), 0.001);
    }

    @Test
    public void cancelAddsNoCup() {
        CustomizeInputAlertDialog dialog = Robolectric.buildActivity(CustomizeInputAlertDialog.class).setup().get();
        ((EditText) dialog.findViewById(R.id.cup_volume_input)).setText("300");
        dialog.findViewById(R.id.cancel_text_view).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(5, CupRepository.getCupVolumes().size());
    }

    @Test
    public void customizedTypesFollowTheBuiltInsAndUnreadableStoreGivesBuiltInsOnly() {
        CupRepository.addCupVolume(250);
        CupRepository.addCupVolume(500);
        // Type 6 is the second custom cup: types 0 to 4 are built in, 5 is 250 ml and 6 is 500 ml.
        CupRepository.setCurrentCupType(6);
        assertEquals(500.0, CupRepository.getCurrentCupVolume(), 0.001);
        assertEquals(R.drawable.cup_type_600ml, CupRepository.getCupImage(6));
        assertEquals(R.drawable.cup_type_350ml, CupRepository.getCupImage(2));

        // With text that is not JSON the store gives only the built-ins, so the current type 6
        // points past the list and its volume reads as 0.
        PrefHelper.getInstance().putString("PREF_KEY_CUSTOMIZED_CUP_TYPE_VOLUMES", "not json");
        assertEquals(5, CupRepository.getCupVolumes().size());
        assertEquals(0.0, CupRepository.getCurrentCupVolume(), 0.001);
        // A new custom cup then starts again right after the built-ins, at index 5.
        CupRepository.addCupVolume(330);
        assertEquals(330.0, CupRepository.getCupVolumes().get(5), 0.001);
        assertEquals(6, CupRepository.getCupVolumes().size());
    }
}
