/*
 * Shows today's drink records and the time of the next reminder. loadTodayRecords keeps the
 * HistoryStore records whose date text matches today's DateFormatter.formatDate string. It runs in
 * both onCreate and onResume, so edits made in RewriteIntakeActivity appear on return.
 * computeNextTime steps through the ReminderUtils reminder window by the notification interval to
 * find the first slot after now. Tapping a row opens RewriteIntakeActivity with that record's
 * timestamp.
 */
package com.soldevel.reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.common.util.CommonUtils;
import base.common.util.Logger;

import com.soldevel.reminder.data.DrinkRecord;
import com.soldevel.reminder.data.HistoryStore;
import com.soldevel.water.reminder.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodayRecordsActivity extends Activity implements View.OnClickListener {

    private static final String TAG = RecordsActivity.class.getSimpleName();

    /**
     * The adapter binds straight from this list; loadTodayRecords clears and refills it in place.
     */
    List<DrinkRecord> records = new ArrayList<>();

    RecyclerView recyclerView;

    HistoryAdapter adapter;

    ImageView backButton;

    TextView nextTimeValue;
    TextView nextTimeLabel;

    // Next reminder slot after the current time, wrapping around midnight
    String computeNextTime() {
        long now = System.currentTimeMillis();
        // These formatters use the default time zone, so hour and minute are local wall-clock
        // time.
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");

        int hour = Integer.parseInt(hourFormat.format(new Date(now)));
        int minute = Integer.parseInt(minuteFormat.format(new Date(now)));

        int from = ReminderUtils.getNotificationFromHour() * 60 + ReminderUtils  .getNotificationFromMinute();
        int to = ReminderUtils.getNotificationToHour() * 60 + ReminderUtils.getNotificationToMinute();
        int nowMinutes = hour * 60 + minute;

        // For a window that crosses midnight, such as 22:00–06:00, the end and any early-morning
        // now are shifted by a day so the comparisons stay linear. At 02:00, nowMinutes = 120 +
        // 1440 = 1560 and to = 360 + 1440 = 1800.
        if (to < from) {
            if (nowMinutes < to) {
                nowMinutes += 24 * 60;
            }

            to += 24 * 60;
        }

        // Counts the slots from `from` up to and including now. Example: from 480 (08:00),
        // interval 60, now 630 (10:30): the slots 480, 540 and 600 give a count of 3. When now is
        // before `from`, the count stays 0 and next is `from`.
        int alarmCount = 0;
        // This loop relies on a positive interval to advance.
        for (int time = from; time <= nowMinutes; time += ReminderUtils.getNotificationInterval()) {
            alarmCount ++;
        }

        // Continuing the example: 480 + 60·3 = 660, which is 11:00. A slot equal to now is
        // counted, so the next one after it is returned.
        int next = from + ReminderUtils.getNotificationInterval() * alarmCount;
        // Past the window's end, the result wraps to the first slot. Example: to = 1320 (22:00).
        // At 21:30 next = 1320 and is kept; at 22:10 next = 1380 > 1320, so the result becomes
        // 08:00.
        if (next > to) {
            next = from;
        }

        // Brings a value shifted past midnight back into one day; for example, 1560 becomes 120,
        // which is 02:00.
        next = next % (24 * 60);
        int nextHour = next / 60;
        int nextMin = next % 60;
        // Zero-pads both fields; for example, 540 becomes "09:00".
        return String.format("%02d:%02d", nextHour, nextMin);
    }

    void loadTodayRecords() {
        records.clear();

        // The day key for today's records; DateFormatter.formatDate and each record's date text
        // must use the same pattern.
        String dateStr = DateFormatter.formatDate(System.currentTimeMillis());

        List<DrinkRecord> allRecords = HistoryStore.getInstance().getRecords();
        for (int i = 0; i < allRecords.size(); i++) {
            // Case-insensitive match against today's key; every stored record is scanned.
            if (allRecords.get(i).getDateText().compareToIgnoreCase(dateStr) == 0) {
                records.add(allRecords.get(i));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid ==  R.id.back) {
            finish();

            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

            CommonUtils.logEvent("Today_Records_Closed");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_today_records);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        // Loaded before the adapter is created so the first bind has data; onResume loads again.
        loadTodayRecords();

        TextView titleView = (TextView)findViewById(R.id.title_text_view);
        titleView.setTypeface(CommonUtils.getTypeface("fonts/Montserrat-Bold.ttf", this));

        TextView closeButton = (TextView) findViewById(R.id.close_history);
        closeButton.setTypeface(CommonUtils.getTypeface("fonts/MarkPro-Black.otf", this));

        // Finishes without the slide animation and unlike system Back logs the close event.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                CommonUtils.logEvent("Today_Records_Closed");
            }
        });

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        nextTimeLabel = (TextView) findViewById(R.id.nextTime);
        nextTimeLabel.setTypeface(CommonUtils.getTypeface("fonts/Montserrat-ExtraBold.ttf", this));

        nextTimeValue = (TextView) findViewById(R.id.nextTimeValue);
        nextTimeValue.setTypeface(CommonUtils.getTypeface("fonts/Montserrat-ExtraBold.ttf", this));
        // Computed once when the screen is created; onResume doesn't refresh it.
        nextTimeValue.setText(computeNextTime());

        recyclerView = (RecyclerView) findViewById(R.id.history_recycler_view);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        Logger.log(TAG, "histories: " + records);
        for (DrinkRecord r : records) {
            Logger.log(TAG, "" + r);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTodayRecords();

        // Required because loadTodayRecords changes the bound list in place.
        adapter.notifyDataSetChanged();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView bg;

        public TextView dateLabel;
        public TextView volumeLabel;
        public ImageView iconView;

        public View clickCell;

        public HistoryViewHolder(View v) {
            super(v);

            bg = (ImageView)v.findViewById(R.id.bg);
            dateLabel = (TextView)v.findViewById(R.id.date_text_view);
            volumeLabel = (TextView)v.findViewById(R.id.volume_text_view);
            iconView = (ImageView)v.findViewById(R.id.drink_type_icon);
            clickCell = v.findViewById(R.id.click_cell_view);

            dateLabel.setTypeface(ReminderUtils.loadTypeface("fonts/Montserrat-Bold.ttf", TodayRecordsActivity.this));
            volumeLabel.setTypeface(ReminderUtils.loadTypeface("fonts/Montserrat-SemiBold.ttf", TodayRecordsActivity.this));
        }
    }

    public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(TodayRecordsActivity.this).inflate(R.layout.history_cell_item, parent, false);
            return new HistoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            final DrinkRecord record = records.get(position);

            holder.dateLabel.setText(record.getTimeLabel());
            holder.iconView.setImageResource(record.getCupImage());
            holder.volumeLabel.setText(record.getVolumeText());

            // Alternating stripe; the visibility is set both ways so recycled rows don't keep a
            // stale stripe.
            holder.bg.setVisibility(position % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
            holder.clickCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TodayRecordsActivity.this, RewriteIntakeActivity.class);
                    // The record's timestamp is the only data handed to RewriteIntakeActivity.
                    intent.putExtra("INTENT_EXTRA_KEY_HISTORY_TIME_STAMP", record.getTime());
                    startActivity(intent);

                    CommonUtils.logEvent("Today_Record_Item_Clicked_To_Rewrite");

                    overridePendingTransition(R.anim.fade_in, 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}
