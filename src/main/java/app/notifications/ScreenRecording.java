package app.notifications;

/**
 * Session screen recording, started and stopped by the game.
 */
public interface ScreenRecording {

    void startRecording();

    void stopRecording();
}
