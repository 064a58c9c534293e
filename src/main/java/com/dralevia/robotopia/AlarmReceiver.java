/*
 * Turns an alarm broadcast into a system notification. It finds the type named in the intent
 * extras and stops when none matches or notifications are off. Otherwise it builds the
 * notification on the type's channel with the stored or default texts and posts it under the
 * type's id.
 */
package com.dralevia.robotopia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import app.notifications.NotificationType;

/**
 * Posts the local notification scheduled by AlarmScheduler. The intent carries the type's name as
 * an extra; the title and text are read from the default shared preferences under the keys
 * AlarmScheduler wrote ("<channel>_title_<id>", "<channel>_text_<id>"). Tapping the notification
 * opens the game.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationType notificationType = findType(intent);
        if (notificationType == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Notifications switched off in the settings (AlarmScheduler.setEnabled) post nothing.
        if (!prefs.getBoolean("active", true)) {
            return;
        }
        // When nothing was stored under the key, the type's own title and description are shown
        // instead.
        String title = prefs.getString(notificationType.getChannelId() + "_title_" + notificationType.getId(), notificationType.getTitle());
        String text = prefs.getString(notificationType.getChannelId() + "_text_" + notificationType.getId(), notificationType.getDescription());

        Notification.Builder builder;
        // Android 8 (O) and later need a channel id on the builder, while earlier versions use the
        // constructor without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, notificationType.getChannelId());
        } else {
            builder = new Notification.Builder(context);
        }
        // An app without an icon resource reports 0, which is not a usable small icon, so the
        // system info icon is used.
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch activity for the package, the notification is still posted but does
        // nothing when tapped.
        if (launchIntent != null) {
            // The type's id is the request code, so each type keeps its own PendingIntent and
            // FLAG_UPDATE_CURRENT refreshes it. FLAG_IMMUTABLE is required on Android 12 and
            // later.
            builder.setContentIntent(PendingIntent.getActivity(context, notificationType.getId(), launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the type's id replaces an earlier notification of the same type rather
        // than adding a second one.
        notificationManager.notify(notificationType.getId(), builder.build());
    }

    private static NotificationType findType(Intent intent) {
        // Returns the first type in declaration order whose name is an extra key. The extra's
        // value is never read.
        for (NotificationType notificationType : NotificationType.values()) {
            if (intent.hasExtra(notificationType.name())) {
                return notificationType;
            }
        }
        return null;
    }
}
