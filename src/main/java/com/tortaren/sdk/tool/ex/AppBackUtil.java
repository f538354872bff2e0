/*
 * Posts a high-importance notification whose tap and full-screen action open the caller's intent.
 * A time stored in the default MMKV store holds back repeat posts within the interval.
 */
package com.tortaren.sdk.tool.ex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.mmkv.MMKV;

/**
 * Posts the come-back notification: a full-screen intent that opens the given screen, at most
 * once per interval (seconds, from the config's notice settings).
 */
public class AppBackUtil {
    /**
     * Id of the notification channel created on API 26 and later.
     */
    private static final String CHANNEL_ID = "qfq_back";
    private static final String LAST_TIME = "qfq_back_notice_time";
    /**
     * A fixed id, so each post replaces any earlier come-back notification still shown.
     */
    private static final int NOTIFICATION_ID = 1001;

    public static void showFullScreenNotification(Context context, Intent intent, long interval) {
        long now = System.currentTimeMillis();
        MMKV mmkv = MMKV.defaultMMKV();
        // A missing time decodes as 0, so the first call always passes. With an interval of 3600,
        // a call 30 minutes after the last post is skipped; an interval of 0 or less never blocks.
        if (now - mmkv.decodeLong(LAST_TIME) < interval * 1000L) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change the importance the user set
            // for it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // This changes the caller's Intent, and it lets a non-Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with UPDATE_CURRENT makes a later call for an equal intent replace the
        // extras of the earlier PendingIntent. FLAG_IMMUTABLE keeps the receiving app from
        // altering it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
        // The time is saved only after notify returns, so a post that throws does not start the
        // interval.
        mmkv.encode(LAST_TIME, now);
    }
}
