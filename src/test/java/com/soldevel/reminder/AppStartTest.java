package com.soldevel.reminder;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.soldevel.water.reminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void mainScreenShowsEmptyDayAgainstDefaultGoal() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("0", ((TextView) activity.findViewById(R.id.has_drunk_volume_text_view)).getText().toString());
        assertEquals("from 2000", ((TextView) activity.findViewById(R.id.daily_goal_text_view)).getText().toString());
    }
}
