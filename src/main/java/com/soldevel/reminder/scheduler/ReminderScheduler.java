package com.soldevel.reminder.scheduler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.jobs.reminder.ReminderManager;
import base.common.util.ContextHolder;

import com.soldevel.reminder.MainActivity;
import com.soldevel.reminder.ReminderUtils;
import com.soldevel.water.reminder.R;

/**
 * Keeps the reminder jobs in line with the notification settings, and builds the notification
 * that a reminder sends when the user can't see the alert screen.
 */
public class ReminderScheduler {
    private static final ReminderScheduler instance = new ReminderScheduler();

    public static ReminderScheduler getInstance() {
        return instance;
    }

    public void start() {
        ReminderManager.getInstance().rescheduleAll();
    }

    public void reschedule() {
        ReminderManager.getInstance().rescheduleAll();
    }

    /**
     * A tap opens MainActivity with the launch source "notification", which adds a cup. The sound
     * is the one chosen in the sound settings; a channel keeps its sound, so each sound has its own.
     */
    public Notification buildNotification() {
        Context context = ContextHolder.getContext();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("from", "notification");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent tapIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + ReminderUtils.getSoundResId());
        String channelId = "reminder_" + ReminderUtils.getSoundId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(sound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.cup_type_200ml)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_notification_text))
                .setSound(sound)
                .setContentIntent(tapIntent)
                .setAutoCancel(true)
                .build();
    }
}
