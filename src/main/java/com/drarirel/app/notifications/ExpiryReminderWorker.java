/*
 * Runs as a WorkManager job that posts one reminder notification before a subscription expires.
 * The input data gives the number of days left and the expiry time the job was scheduled for. The
 * job stops early if the user has turned off expiry notifications, if the stored entitlement
 * expiry no longer equals the scheduled one, or if that expiry has already passed. Otherwise it
 * makes sure the reminders channel exists and posts a notification that opens MainActivity. Every
 * path returns success, so WorkManager never retries this job.
 */
package com.drarirel.app.notifications;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.CoroutineWorker;
import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkerParameters;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import com.drarirel.app.MainActivity;
import com.drarirel.app.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import org.jetbrains.annotations.NotNull;

public final class ExpiryReminderWorker extends CoroutineWorker {

    public ExpiryReminderWorker(@NotNull Context context, @NotNull WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    @NotNull
    public final Result doWork(@NotNull Continuation<? super Result> continuation) {
        Data inputData = getInputData();
        Object obj = inputData.getKeyValueMap().get("days_before");
        // A missing or non-Integer value becomes 0, and since 0 <= 1 the reminder then uses the
        // "tomorrow" text.
        int intValue = obj instanceof Integer ? (Integer) obj : 0;
        Object obj2 = inputData.getKeyValueMap().get("expires_at");
        // A missing or non-Long value becomes 0, which can never match a stored expiry because
        // that must be above 0, so the job ends without a notification.
        long longValue = obj2 instanceof Long ? (Long) obj2 : 0L;
        Context context = getApplicationContext();
        // The expiry toggle counts as on when it was never set. When it is off the job still
        // returns success, so it is not retried.
        if (!context.getSharedPreferences("somon_notification_prefs", 0).getBoolean("notif_expiry", true)) {
            return Result.success();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("somon_entitlement", 0);
        // The stored expiry defaults to 0 when absent, which fails the check below.
        long j = sharedPreferences.getLong("expires_at_ms", 0L);
        // Only remind for the expiry this reminder was scheduled for
        if (!(j > 0 && j == longValue)) {
            return Result.success();
        }
        // An expiry that is due now or already past gets no reminder.
        if (j <= System.currentTimeMillis()) {
            return Result.success();
        }
        // Notification channels exist only from API 26. The channel is created only when it is
        // absent, so a channel that already exists is left untouched.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                if (notificationManager.getNotificationChannel("somon_reminders") == null) {
                    NotificationChannel notificationChannel = new NotificationChannel("somon_reminders", context.getString(R.string.channel_reminders), 3);
                    notificationChannel.setDescription(context.getString(R.string.channel_reminders_desc));
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }
        String string = context.getString(R.string.expiry_reminder_title);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // For example, days_before 3 formats the days string with 3, while 1 or 0 picks the
        // tomorrow string.
        String string2 = intValue <= 1 ? context.getString(R.string.expiry_reminder_body_tomorrow) : context.getString(R.string.expiry_reminder_body_days, Integer.valueOf(intValue));
        Intrinsics.checkNotNull(string2);
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(805306368);
        intent.putExtra("com.drarirel.app.extra.OPEN_SUBSCRIPTION", true);
        // Request code 100 stays the same on every run, so each reminder asks for the same
        // PendingIntent slot with the same flags.
        PendingIntent activity = PendingIntent.getActivity(context, 100, intent, 201326592);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "somon_reminders");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(string);
        builder.setContentText(string2);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(string2);
        builder.setStyle(bigTextStyle);
        builder.setPriority(0);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        builder.setContentIntent(activity);
        Notification build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        try {
            // One id for every reminder, so a later reminder replaces the one shown before.
            NotificationManagerCompat.from(context).notify(100, build);
        } catch (SecurityException unused) {
            // Posting is not permitted; the reminder is skipped
        }
        // Reached after posting, or after posting failed with a SecurityException.
        return Result.success();
    }
}
