/*
 * Schedules and cancels one-shot local notification alarms on Android, one per NotificationType.
 * scheduleNotification stores the title, text and a request code in default SharedPreferences
 * under keys built from the type's channel id and id. It then sets an RTC wake-up alarm whose
 * broadcast goes to AlarmReceiver. cancelNotification reads that stored code back to find the same
 * PendingIntent. The constructor must run createNotificationChannels first, since that is where
 * prefs is set.
 */
package app.platform;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.RequiresApi;

import com.dralevia.robotopia.AlarmReceiver;

import java.util.Calendar;

import app.notifications.NotificationScheduler;
import app.notifications.NotificationType;

public class AlarmScheduler implements NotificationScheduler {

    private final String channelId = "ANDROID_NOTIFICATION";

    /**
     * Set in createNotificationChannels; each method that reads or writes preferences needs it to
     * be non-null.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private Activity activity;

    public AlarmScheduler(Activity activity) {
        this.activity = activity;
        createNotificationChannels();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void scheduleNotification(NotificationType notificationType, int timeInSeconds, String title, String text) {
        editor = prefs.edit();
        editor.putString(notificationType.getChannelId() + "_title_" + notificationType.getId(), title);
        editor.putString(notificationType.getChannelId() + "_text_" + notificationType.getId(), text);

        // The current time in milliseconds is cut to an int and used as the request code. It is
        // saved so cancelNotification can rebuild the same PendingIntent. Scheduling the same type
        // again overwrites the saved code, so later cancels reach only the newest alarm.
        int requestCode = (int) System.currentTimeMillis();
        editor.putInt(notificationType.getChannelId() + "_request_code_" + notificationType.getId(), requestCode);

        editor.apply();

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(activity, AlarmReceiver.class);
        // The extra's key is the enum constant name and its value is the type's id.
        intent.putExtra(notificationType.name(), notificationType.getId());

        PendingIntent pendingIntent;

        // From Android 12 on, a PendingIntent must state whether it is mutable, so FLAG_IMMUTABLE
        // is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(activity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
                    | PendingIntent.FLAG_IMMUTABLE);
        } else{
            pendingIntent = PendingIntent.getBroadcast(activity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        Calendar firingCal = Calendar.getInstance();

        firingCal.setTimeInMillis(System.currentTimeMillis());
        // For example, timeInSeconds 3600 sets the alarm one hour after the current wall-clock
        // time.
        firingCal.add(Calendar.SECOND, timeInSeconds);

        // RTC_WAKEUP wakes the device when the alarm is due. On API 19 and up, set() is inexact,
        // so the system may deliver it later than this time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(), pendingIntent);
    }

    @Override
    public void setEnabled(boolean enabled) {
        editor = prefs.edit();
        // Stored under the "active" key in the same default preferences.
        editor.putBoolean("active", enabled);
        editor.apply();
    }

    @Override
    public void cancelNotification(NotificationType notificationType) {
        int requestCode = prefs.getInt(notificationType.getChannelId() + "_request_code_" + notificationType.getId(), -1);

        // The intent has no extras. PendingIntent matching ignores extras, so the component and
        // the saved request code are enough to find the scheduled one.
        Intent intent = new Intent(activity.getApplicationContext(), AlarmReceiver.class);

        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), requestCode, intent,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        } else{
            pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), requestCode, intent,
                    PendingIntent.FLAG_NO_CREATE);
        }

        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, and -1 means no code
        // was ever saved. In either case there is nothing to cancel.
        if (pendingIntent != null && requestCode != -1) {
            AlarmManager alarmManager = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

    public void createNotificationChannels() {
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Notification channels exist only on Android 8.0 and up. Calling
        // createNotificationChannel again with an existing id only updates the channel's name and
        // description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            for(NotificationType notificationType : NotificationType.values()) {
                CharSequence name = notificationType.getTitle();
                String description = notificationType.getDescription();

                NotificationChannel channel = new NotificationChannel(notificationType.getChannelId(), name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(description);

                // Register the channel with the system.
                NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);

            }
        }
    }
}
