/*
 * Builds a read-only history screen: onCreate binds the views, fills a seven-slot weekly strip
 * with an icon for each day up to today, then computes four averages from every stored drink
 * record. Daily totals, the goal, the first startup time and the unit choice come from
 * ReminderUtils, and the record list comes from HistoryStore. All of them are read once when the
 * screen is created, so the figures do not refresh while it stays open. The back arrow and the
 * system back key both finish the screen with a right-sliding exit animation; the close text
 * finishes it with the default animation.
 */
package com.soldevel.reminder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import base.common.util.CommonUtils;

import com.soldevel.reminder.data.DrinkRecord;
import com.soldevel.reminder.data.HistoryStore;
import com.soldevel.water.reminder.R;

import java.util.ArrayList;
import java.util.List;

public class RecordsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Replaced in onCreate by the store's list; the initial empty list only holds until then.
     */
    List<DrinkRecord> intakeRecords = new ArrayList<DrinkRecord>();

    ImageView backButton;

    TextView hintLabel;

    /**
     * The order matches the weekDayLabels and weekVolumeIcons slots, with Sunday at 0. Each entry
     * is compared as a prefix of the upper-cased formatted date.
     */
    String[] dayAbbreviations = new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    TextView weeklyCompletionLabel;

    TextView[] weekDayLabels;

    ImageView[] weekVolumeIcons;

    TextView dailyWaterReportLabel;

    TextView[] statLabels;

    TextView[] statValueLabels;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the reverse slide applies to the closing screen,
        // mirroring the enter animation set in onCreate.
        RecordsActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                RecordsActivity.this.finish();
                RecordsActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                CommonUtils.logEvent("History_Closed");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        // Sets the enter slide right after the layout so the opening transition uses these
        // animations.
        RecordsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        TextView titleLabel = (TextView)findViewById(R.id.title_text_view);
        titleLabel.setTypeface(CommonUtils.getTypeface("fonts/Montserrat-Bold.ttf", RecordsActivity.this));

        TextView closeButton = (TextView)findViewById(R.id.close_history);
        closeButton.setTypeface(CommonUtils.getTypeface("fonts/Montserrat-Bold.ttf", RecordsActivity.this));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordsActivity.this.finish();
                CommonUtils.logEvent("History_Closed");
            }
        });
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(RecordsActivity.this);

        hintLabel = (TextView)findViewById(R.id.hint);
        hintLabel.setTypeface(CommonUtils.getTypeface("fonts/Montserrat-SemiBoldItalic.ttf", RecordsActivity.this));
        // ReminderUtils picks the hint text each time the screen is built.
        String hintText = this.getString(ReminderUtils.getNextHistoryHintRes());
        hintLabel.setText(hintText);

        weeklyCompletionLabel = (TextView)findViewById(R.id.weeklyCompletion);
        weeklyCompletionLabel.setTypeface(CommonUtils.getTypeface("fonts/Montserrat-Bold.ttf", RecordsActivity.this));
        weekDayLabels = new TextView[7];
        weekDayLabels[0] = (TextView)findViewById(R.id.sun);
        weekDayLabels[1] = (TextView)findViewById(R.id.mon);
        weekDayLabels[2] = (TextView)findViewById(R.id.tue);
        weekDayLabels[3] = (TextView)findViewById(R.id.wed);
        weekDayLabels[4] = (TextView)findViewById(R.id.thu);
        weekDayLabels[5] = (TextView)findViewById(R.id.fri);
        weekDayLabels[6] = (TextView)findViewById(R.id.sat);
        for (int i = 0; i < 7; i++) {
            weekDayLabels[i].setTypeface(CommonUtils.getTypeface("fonts/Montserrat-SemiBold.ttf", RecordsActivity.this));
        }
        weekVolumeIcons = new ImageView[7];
        weekVolumeIcons[0] = (ImageView)findViewById(R.id.sunVolume);
        weekVolumeIcons[1]= (ImageView)findViewById(R.id.monVolume);
        weekVolumeIcons[2] = (ImageView)findViewById(R.id.tueVolume);
        weekVolumeIcons[3] = (ImageView)findViewById(R.id.wedVolume);
        weekVolumeIcons[4] = (ImageView)findViewById(R.id.thuVolume);
        weekVolumeIcons[5] = (ImageView)findViewById(R.id.friVolume);
        weekVolumeIcons[6] = (ImageView)findViewById(R.id.satVolume);
        long firstTime = ReminderUtils.getFirstStartupTime();
        long nowTime = System.currentTimeMillis();
        String nowDateStr = DateFormatter.formatDate(nowTime);
        // index of today in the week, Sunday first; falls back to 0
        int nowDayIndex = 0;
        for (int i = 0; i < dayAbbreviations.length; i++) {
            String weekdayStr = dayAbbreviations[i];
            if (nowDateStr.toUpperCase().startsWith(weekdayStr)) {
                nowDayIndex = i;
                break;
            }
        }
        // Walks back from today, i days ago, and fills slot nowDayIndex - i. For a Wednesday
        // (index 3), i = 0 fills slot 3 and i = 3 fills slot 0 (Sunday). The int product i *
        // 86400000 stays below Integer.MAX_VALUE because i never exceeds 6.
        for (int i = 0; i <= nowDayIndex; i++) {
            long time = nowTime - i * 24 * 60 * 60 * 1000;
            float dailyVolume = ReminderUtils.getDailyTotal(time);
            // A day earlier than the first startup is blank unless it formats to the same date as
            // the first startup. This keeps the first day counted even when now minus i days falls
            // earlier on the clock than the first startup time.
            if (time < firstTime && (DateFormatter.formatDate(time).compareToIgnoreCase(DateFormatter.formatDate(firstTime)) != 0)) {
                weekVolumeIcons[nowDayIndex - i].setImageResource(R.drawable.weekly_blank);
            } else {
                // Otherwise the day has one of three states: nothing drunk, below the daily goal,
                // or goal reached or exceeded.
                if (dailyVolume == 0) {
                    weekVolumeIcons[nowDayIndex - i].setImageResource(R.drawable.weekly_non);
                } else if (dailyVolume < ReminderUtils.getDailyGoal()) {
                    weekVolumeIcons[nowDayIndex - i].setImageResource(R.drawable.weekly_less);
                } else {
                    weekVolumeIcons[nowDayIndex - i].setImageResource(R.drawable.weekly_full);
                }
            }
        }
        // Days later in the week than today have no data yet and are shown blank.
        for (int i = nowDayIndex + 1; i < dayAbbreviations.length; i++) {
            weekVolumeIcons[i].setImageResource(R.drawable.weekly_blank);
        }

        dailyWaterReportLabel = (TextView)findViewById(R.id.dailyWaterReport);
        dailyWaterReportLabel.setTypeface(CommonUtils.getTypeface("fonts/Montserrat-Bold.ttf", RecordsActivity.this));

        statLabels = new TextView[4];
        statLabels[0] = (TextView)findViewById(R.id.weeklyAverage);
        statLabels[1] = (TextView)findViewById(R.id.monthlyAverage);
        statLabels[2] = (TextView)findViewById(R.id.averageCompletion);
        statLabels[3] = (TextView)findViewById(R.id.drinkFrequency);
        for (int i = 0; i < 4; i++) {
            statLabels[i].setTypeface(CommonUtils.getTypeface("fonts/Montserrat-SemiBold.ttf", RecordsActivity.this));
        }
        statValueLabels = new TextView[4];
        statValueLabels[0] = (TextView)findViewById(R.id.weeklyAverageValue);
        statValueLabels[1] = (TextView)findViewById(R.id.monthlyAverageValue);
        statValueLabels[2] = (TextView)findViewById(R.id.averageCompletionValue);
        statValueLabels[3] = (TextView)findViewById(R.id.drinkFrequencyValue);
        for (int i = 0; i < 4; i++) {
            statValueLabels[i].setTypeface(CommonUtils.getTypeface("fonts/Montserrat-ExtraBold.ttf", RecordsActivity.this));
        }

        // Sums the effective volume of all records regardless of date, so the averages below cover
        // the whole period since first startup.
        intakeRecords = HistoryStore.getInstance().getRecords();
        float totalVolume = 0;
        for (int i = 0; i < intakeRecords.size(); i++) {
            DrinkRecord record = intakeRecords.get(i);
            totalVolume += record.getEffectiveVolume();
        }
        long msPerDay = 24 * 60 * 60 * 1000;
        // Counts whole days since first startup plus one: 10 days and some hours gives 10 + 1 =
        // 11. The +1 keeps days at least 1, so the divisions below never divide by zero. Weeks for
        // that case is 11 / 7 + 1 = 2.
        int days = (int)((nowTime - firstTime) / msPerDay) + 1;
        int weeks = days / 7 + 1;
        int months = 1;
        int firstYear = Integer.parseInt(DateFormatter.formatYear(firstTime));
        int firstMonth = Integer.parseInt(DateFormatter.formatMonth(firstTime));
        int nowYear = Integer.parseInt(DateFormatter.formatYear(nowTime));
        int nowMonth = Integer.parseInt(DateFormatter.formatMonth(nowTime));
        // Months are counted inclusively by calendar month. A first month of 11 and a current
        // month of 2 in the next year gives 1 * 12 - 11 + 2 + 1 = 4; the same month gives 1. If
        // the current year were below the first year, months stays 1.
        if (nowYear == firstYear) {
            months = nowMonth - firstMonth + 1;
        } else if (nowYear > firstYear) {
            months = (nowYear - firstYear) * 12 - firstMonth + nowMonth + 1;
        }
        if (ReminderUtils.isUseMetric()) {
            // Volumes are kept in millilitres. The imperial branch converts the total before
            // dividing, and both branches cast to int, which truncates.
            statValueLabels[0].setText((int) (totalVolume / weeks) + " ml/week");
            statValueLabels[1].setText("" + (int) (totalVolume / months) + " ml/month");
        } else {
            statValueLabels[0].setText((int) (ReminderUtils.mlToFlOz(totalVolume) / weeks) + " fl oz/week");
            statValueLabels[1].setText("" + (int) (ReminderUtils.mlToFlOz(totalVolume) / months) + " fl oz/month");
        }
        // Completion is total volume over days times the daily goal: 22000 ml over 11 days with a
        // 2000 ml goal gives 100%. The value is truncated, not rounded, and can exceed 100.
        statValueLabels[2].setText("" + (int) ((totalVolume / (days * ReminderUtils.getDailyGoal())) * 100) + "%");
        // Integer division truncates: 25 records over 11 days shows 2 times/day, and fewer records
        // than days shows 0.
        statValueLabels[3].setText("" + (intakeRecords.size() / days) + " times/day");

    }
}
