/*
 * Settings screen for water reminders: an on/off switch, the daily start and end times, and the
 * interval between reminders, all read from and written to ReminderUtils. Every row sends its tap
 * to onClick, which picks the row by view id. The time and interval choices save the new value,
 * redraw the labels through refreshLabels and ask ReminderScheduler to reschedule. The switch and
 * interval rows return from onClick by themselves, while the two time rows build a dialog and
 * share the show call at its end.
 */
package com.soldevel.reminder;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import base.common.util.CommonUtils;
import base.common.util.ContextHolder;
import base.common.util.Logger;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.soldevel.reminder.scheduler.ReminderScheduler;
import com.soldevel.water.reminder.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = NotificationActivity.class.getSimpleName();
    private ImageView notificationSwitchImage;
    private TextView fromValueText;
    private TextView toValueText;
    private TextView intervalValueText;
    /**
     * Kept as a field because the custom layout's buttons, wired before build returns, call
     * returnData and dismiss on it later.
     */
    private OptionsPickerView intervalPicker;

    /**
     * Rewrites all four shown values from the stored settings; it is called after every change and
     * once in onCreate.
     */
    void refreshLabels() {
        fromValueText.setText(ReminderUtils.formatTime(ReminderUtils.getNotificationFromHour(), ReminderUtils.getNotificationFromMinute()));
        toValueText.setText(ReminderUtils.formatTime(ReminderUtils.getNotificationToHour(), ReminderUtils.getNotificationToMinute()));
        intervalValueText.setText(ReminderUtils.formatDuration(ReminderUtils.getNotificationInterval()));
        notificationSwitchImage.setImageResource(ReminderUtils.isNotificationOn() ? R.drawable.notification_on : R.drawable.notification_off);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse slide, the same one the on-screen back button uses.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        // Assigned only by the two time cases, which break to the shared show call at the end;
        // every other case returns first.
        TimePickerDialog timePickerDialog;

        switch (v.getId()) {
            case R.id.notification_switch_cell:
                // Turning reminders on happens at once. Turning them off needs confirmation, and
                // "No" only logs the cancel.
                if (!ReminderUtils.isNotificationOn()) {
                    ReminderUtils.setNotificationOn(!ReminderUtils.isNotificationOn());
                    refreshLabels();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.disable_notification_dialog_title);
                    builder.setMessage(R.string.disable_notification_dialog_message);
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtils.logEvent("Notification_Close_Dialog_Show", "result", "cancelled");
                        }
                    });
                    builder.setPositiveButton("Yes, I'm Sure", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The state is read again at tap time; since the switch was on when
                            // the dialog opened, the toggle turns it off.
                            ReminderUtils.setNotificationOn(!ReminderUtils.isNotificationOn());
                            CommonUtils.logEvent("Notification_Close_Dialog_Show", "result", "closed");
                            refreshLabels();
                        }
                    });
                    builder.create();
                    builder.show();
                }
                return;
            case R.id.from_cell:
                // The picker opens at the stored start time in 12-hour mode; the listener still
                // receives the hour as 0 to 23.
                timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int dayhour, int minute) {
                        Logger.log(TAG, "dayhour:" + dayhour + " minute: " + minute);
                        ReminderUtils.setNotificationFromHour(dayhour);
                        ReminderUtils.setNotificationFromMinute(minute);
                        refreshLabels();
                        ReminderScheduler.getInstance().reschedule();
                    }
                }, ReminderUtils.getNotificationFromHour(), ReminderUtils.getNotificationFromMinute(), false);
                break;
            case R.id.to_cell:
                // Same flow as the start time, for the end of the reminder window.
                timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int dayhour, int minute) {
                        Logger.log(TAG, "dayhour:" + dayhour + " minute: " + minute);
                        ReminderUtils.setNotificationToHour(dayhour);
                        ReminderUtils.setNotificationToMinute(minute);
                        refreshLabels();
                        ReminderScheduler.getInstance().reschedule();
                    }
                }, ReminderUtils.getNotificationToHour(), ReminderUtils.getNotificationToMinute(), false);
                break;
            case R.id.interval_cell:
                // Labels are built in the same order as intervals, so the picker's index selects
                // the matching value: picking the second row stores intervals.get(1).
                ArrayList<ItemLabel> itemLabels = new ArrayList<>();
                final List<Integer> intervals = ReminderUtils.getIntervalOptions();
                for (int i = 0; i < intervals.size(); ++i) {
                    itemLabels.add(new ItemLabel(i, ReminderUtils.formatDuration(intervals.get(i))));
                }
                // Runs when returnData is called from the finish button.
                OptionsPickerView.Builder pickerBuilder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        String choosedText = itemLabels.get(options1).getPickerViewText();
                        ReminderUtils.setNotificationInterval(intervals.get(options1));
                        refreshLabels();
                        ReminderScheduler.getInstance().reschedule();
                        Logger.log("choosed", choosedText);
                    }
                });
                //匿名自定义控件
                pickerBuilder.setLayoutRes(R.layout.drink_volume_picker_view,
                        new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final ImageView tvFinish = v.findViewById(R.id.tv_finish);
                                final TextView tvAdd = v.findViewById(R.id.tv_add);
                                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                                // Finish pushes the current choice through onOptionsSelect and
                                // then closes; cancel closes without saving.
                                tvFinish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        intervalPicker.returnData();
                                        intervalPicker.dismiss();
                                    }
                                });
                                ivCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        intervalPicker.dismiss();

                                    }
                                });
                            }
                        });
                Typeface typefaceBold = ReminderUtils.loadTypeface("fonts/MarkPro-Bold.otf", this);
                //设置字体
                pickerBuilder.setTypeface(typefaceBold);

                pickerBuilder.setContentTextSize(19);

                // Taps outside do not close the picker, so only finish or cancel ends it.
                pickerBuilder.setOutSideCancelable(false);

                // The field is set before show, so the buttons' listeners find the built picker
                // when they are tapped.
                intervalPicker = pickerBuilder.build();
                intervalPicker.setPicker(itemLabels);
                intervalPicker.show();
                return;
            default:
                return;
        }

        timePickerDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Slide-in transition for entering the screen.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        ((TextView) findViewById(R.id.title_text_view)).setTypeface(CommonUtils.getTypeface("fonts/Montserrat-Bold.ttf", this));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        // All four rows share this activity's onClick, which switches on the view id.
        findViewById(R.id.notification_switch_cell).setOnClickListener(this);
        findViewById(R.id.from_cell).setOnClickListener(this);
        findViewById(R.id.to_cell).setOnClickListener(this);
        findViewById(R.id.interval_cell).setOnClickListener(this);

        Typeface semiBold = CommonUtils.getTypeface(getString(R.string.font_mont_semi_bold), ContextHolder.getContext());
        Typeface fontBold = CommonUtils.getTypeface(getString(R.string.font_mont_bold), ContextHolder.getContext());

        ((TextView) findViewById(R.id.from_text_view)).setTypeface(semiBold);
        ((TextView) findViewById(R.id.to_text_view)).setTypeface(semiBold);
        ((TextView) findViewById(R.id.interval_text_view)).setTypeface(semiBold);
        ((TextView) findViewById(R.id.notification_text_view)).setTypeface(fontBold);
        ((TextView) findViewById(R.id.contain_ads_text_view)).setTypeface(semiBold);

        fromValueText = (TextView) findViewById(R.id.from_value_text_view);
        toValueText = (TextView) findViewById(R.id.to_value_text_view);
        intervalValueText = (TextView) findViewById(R.id.interval_value_text_view);

        fromValueText.setTypeface(fontBold);
        toValueText.setTypeface(fontBold);
        intervalValueText.setTypeface(fontBold);
        notificationSwitchImage = (ImageView) findViewById(R.id.notification_switch_image_view);
        // Fills the labels and the switch image once all views are found.
        refreshLabels();
    }
}
