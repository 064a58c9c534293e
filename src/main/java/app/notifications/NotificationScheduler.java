/*
 * Schedules, cancels and globally enables or disables notifications, keyed by NotificationType,
 * with a delay in seconds.
 */
package app.notifications;

public interface NotificationScheduler {
    void scheduleNotification(NotificationType type, int seconds, String text, String description);
    void setEnabled(boolean enabled);
    void cancelNotification(NotificationType type);
}
