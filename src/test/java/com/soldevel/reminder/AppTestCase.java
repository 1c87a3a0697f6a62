package com.soldevel.reminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evernote.android.job.JobManager;
import com.soldevel.reminder.data.DrinkRecord;
import com.soldevel.reminder.data.HistoryStore;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Robolectric starts a new DrinkApplication for each test but keeps static fields, so the
 * singletons that hold the previous test's database are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected final DrinkApplication app = (DrinkApplication) RuntimeEnvironment.getApplication();

    @After
    public void dropSingletons() throws Exception {
        clear(HistoryStore.class, "instance");
        clear(JobManager.class, "instance");
    }

    /**
     * The records as HistoryStore reads them from the database on a restart, once the inserts
     * that run on their own threads have written the expected count.
     */
    protected static List<DrinkRecord> storedRecords(int expected) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            clear(HistoryStore.class, "instance");
            List<DrinkRecord> records = HistoryStore.getInstance().getRecords();
            if (records.size() == expected || System.currentTimeMillis() > deadline) {
                return records;
            }
            Thread.sleep(50);
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Lays the list out on a phone-sized screen, so that its rows are bound.
     */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next activity that the app started, or null.
     */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
