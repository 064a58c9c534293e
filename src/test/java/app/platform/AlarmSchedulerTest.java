/*
 * Checks under Robolectric, in one test on one activity, the whole local notification path.
 * AlarmScheduler sets up the idle production channel and an alarm an hour ahead, and AlarmReceiver
 * posts the notification from the alarm's intent with the given title and text. The receiver posts
 * nothing once the scheduler is disabled, and cancelling leaves no alarm scheduled.
 */
package app.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dralevia.robotopia.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.notifications.NotificationType;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {
	@Test
	public void schedulesPostsAndCancelsLocalNotification() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlarmScheduler scheduler = new AlarmScheduler(activity);
		NotificationManager nm = activity.getSystemService(NotificationManager.class);
		// Creating the scheduler alone must register this channel, before anything is scheduled.
		assertNotNull(nm.getNotificationChannel("idle_production_notification"));

		long before = System.currentTimeMillis();
		scheduler.scheduleNotification(NotificationType.IDLE_TIME_NOTIFICATION, 3600, "Idle over", "Come back");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The delay is in seconds, so 3600 must give a trigger 3,600,000 ms after a moment between
		// before and this check.
		assertTrue(alarm.triggerAtTime >= before + 3600_000 && alarm.triggerAtTime <= System.currentTimeMillis() + 3600_000);

		// The receiver is called directly with the intent saved in the alarm's PendingIntent, as
		// if the alarm had fired.
		new AlarmReceiver().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
		Notification posted = shadowOf(nm).getNotification(NotificationType.IDLE_TIME_NOTIFICATION.getId());
		assertEquals("Idle over", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
		// with notifications switched off in the settings, the alarm posts nothing
		nm.cancelAll();
		scheduler.setEnabled(false);
		new AlarmReceiver().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
		assertNull(shadowOf(nm).getNotification(NotificationType.IDLE_TIME_NOTIFICATION.getId()));

		scheduler.cancelNotification(NotificationType.IDLE_TIME_NOTIFICATION);
		// Only one alarm was scheduled, so cancelling its type leaves the list empty.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
