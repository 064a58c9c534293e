package platform;

/**
 * Handed to GameApp by the platform start: runs work on the platform's main (UI) thread.
 */
public interface NotificationHandler {
    void runOnMainThread(Runnable runnable);
}
