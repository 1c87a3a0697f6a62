/*
 * Renders real screens with Robolectric's native graphics on a fixed 360 by 740 dp configuration,
 * checks sampled pixel colours, and checks that every declared activity starts. draw paints a
 * window's decor view into a bitmap, saves it as a PNG and returns it. colorAt and direct getPixel
 * calls then sample that bitmap at view positions found with getLocationInWindow. Records go into
 * the shared HistoryStore before screens are built, so the screens have data to show.
 */
package com.soldevel.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.soldevel.reminder.data.DrinkRecord;
import com.soldevel.reminder.data.HistoryStore;
import com.soldevel.water.reminder.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

/**
 * NATIVE mode makes draw produce actual pixels, and the fixed qualifiers keep view positions, and
 * so the sampled points, the same from run to run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreensTest extends AppTestCase {
    /**
     * Draws the screen into target/screens/NAME.png for a look by eye, and gives the picture.
     */
    private static Bitmap draw(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be measured, which setup has done; with a width or height of
        // zero, createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /**
     * The colour at the centre of the view on the drawn screen.
     */
    private static int colorAt(Bitmap screen, View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // OR-ing in 0xFF000000 forces full alpha, so a partly transparent pixel compares by its
        // colour channels only.
        return screen.getPixel(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2) | 0xFF000000;
    }

    @Test
    public void everyScreenOpens() throws Exception {
        // The record gives the timestamp extra something to point at, so screens that look a
        // record up by it find one.
        DrinkRecord record = new DrinkRecord(0, System.currentTimeMillis(), 200, 4);
        HistoryStore.getInstance().addRecord(record);
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The manifest must declare exactly 18 activities; adding or removing one means changing
        // this count.
        assertEquals(18, activities.length);
        for (ActivityInfo info : activities) {
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = new Intent(app, type).putExtra("INTENT_EXTRA_KEY_HISTORY_TIME_STAMP", record.getTime());
            // setup drives each activity through create, start and resume and makes it visible;
            // any exception along the way fails the test.
            Robolectric.buildActivity(type, intent).setup();
        }
    }

    @Test
    public void mainAlertAndRecordsScreensShowTheirPlaceholders() throws Exception {
        // Marks the user guide as shown before MainActivity is built.
        ReminderUtils.setUserGuideShown();
        HistoryStore.getInstance().addRecord(new DrinkRecord(2, System.currentTimeMillis(), 1000, 4));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.real_add_water_button).performClick();
        // Advances the main looper by a second, so work posted after the tap has run before
        // drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap screen = draw(main, "main");
        View wave = main.findViewById(R.id.waveLoadingView);
        int[] location = new int[2];
        wave.getLocationInWindow(location);
        // Two pixels in from the wave view's bottom-left corner must carry the fill colour while
        // the top-left stays white, so the level lies between them.
        assertEquals(0xFF4FC3F7, screen.getPixel(location[0] + 2, location[1] + wave.getHeight() - 2));
        assertEquals(0xFFFFFFFF, screen.getPixel(location[0] + 2, location[1] + 2));

        // The alert screen is handed, through this extra, the image resource it shows.
        Intent hint = new Intent().putExtra("EXTRA_KEY_REMINDER_HINT_BABY_IMAGE_RESOURCE_ID", R.drawable.reminder_alert_3);
        ReminderAlertActivity alert = Robolectric.buildActivity(ReminderAlertActivity.class, hint).setup().get();
        screen = draw(alert, "reminder_alert");
        assertEquals(0xFFE57373, colorAt(screen, alert.findViewById(R.id.drink_emoji_image_view)));

        RecordsActivity records = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        screen = draw(records, "records");
        int[] days = {R.id.sunVolume, R.id.monVolume, R.id.tueVolume, R.id.wedVolume, R.id.thuVolume, R.id.friVolume, R.id.satVolume};
        View today = records.findViewById(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
        // Today's weekday cell, chosen as in the records tests, is checked for its expected colour
        // at the centre.
        assertEquals(0xFF81D4FA, colorAt(screen, today));
        // A positive height shows the hint was laid out with room on the screen.
        assertTrue(records.findViewById(R.id.hint).getHeight() > 0);
    }
}
