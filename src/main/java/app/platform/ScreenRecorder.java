/*
 * Starts and stops screen-recording sessions through the Smartlook SDK. Both methods do nothing
 * unless the launcher's config flag "smartlook_enabled" is true. Stopping only happens while a
 * recording runs. Starting opens a new session and tags it with the player's user id before
 * recording begins; if a recording already runs, it only logs.
 */
package app.platform;

import android.util.Log;

import com.dralevia.robotopia.AndroidLauncher;
import com.smartlook.android.core.api.Smartlook;

import app.notifications.ScreenRecording;

public class ScreenRecorder implements ScreenRecording {

    private final AndroidLauncher launcher;
    private final Smartlook smartlook;

    public ScreenRecorder(AndroidLauncher launcher) {
        this.launcher = launcher;
        this.smartlook = Smartlook.getInstance();
    }


    @Override
    public void stopRecording() {
        if(!launcher.getConfig().getBoolean("smartlook_enabled")) return;
        if(!smartlook.getState().getStatus().isRecording()) return;
        Log.d("SCREEN_RECORDING", "stopRecording: ");
        smartlook.stop();
    }

    @Override
    public void startRecording() {
        if(!launcher.getConfig().getBoolean("smartlook_enabled")) return;
        if(!smartlook.getState().getStatus().isRecording()) {
            Log.d("SCREEN_RECORDING", "startRecording: ");
            // The new session and the identifier are set before start, so the recording is tied to
            // this user from its first frame.
            smartlook.getUser().getSession().openNew();
            smartlook.getUser().setIdentifier(GameApp.getServices().getPlayerData().getUserId());
            smartlook.start();
        } else {
            Log.d("SCREEN_RECORDING", "startRecording: DEBUG");
        }
    }
}
