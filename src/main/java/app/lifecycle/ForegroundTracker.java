package app.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import session.ViewSession;

/**
 * Tracks the Activity start/stop events to determine whether the app has been moved to the
 * foreground or background, and passes that state on to the registered sessions and listener.
 */
public class ForegroundTracker implements Application
        .ActivityLifecycleCallbacks {

    /**
     * One process-wide instance, created eagerly; the private constructor keeps it the only one.
     */
    @SuppressLint("StaticFieldLeak")
    private static ForegroundTracker instance = new ForegroundTracker();

    public interface Listener {

        /**
         * Called when the app state has been changed from foreground to background or vice versa.
         *
         * @param isForeground true if the app is now in foreground; false if in background.
         */
        void onForegroundChanged(boolean isForeground);
    }

    private boolean started;
    private boolean foreground;
    private Listener listener;

    private ForegroundTracker() {
    }

    public static ForegroundTracker getInstance() {
        return instance;
    }

    /**
     * Acts only on a real change. While not started, the new value is stored, but sessions and the
     * listener are not told.
     */
    private void setForeground(boolean foreground) {
        if (this.foreground != foreground) {
            this.foreground = foreground;
            if (this.started) {
                applyPausedState();
                // The field is read once, so the null check and the call use the same listener.
                Listener listener = this.listener;
                if (listener != null) {
                    listener.onForegroundChanged(!foreground);
                }
            }
        }
    }

    /**
     * Every session from getAllSessions gets the inverse of foreground as its paused state.
     */
    private void applyPausedState() {
        boolean paused = !foreground;
        for (ViewSession ref : SessionRegistry.getInstance().getAllSessions()) {
            ref.getStateNotifier().updateState(paused);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.setForeground(false);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityManager.RunningAppProcessInfo memoryInfo = getMemoryInfo();
        boolean processRunning = memoryInfo.importance != ActivityManager.RunningAppProcessInfo
                .IMPORTANCE_FOREGROUND;
        boolean anyWindowFocused = true;
        // Only active sessions with a non-null view are checked.
        for (ViewSession ref : SessionRegistry.getInstance().getTrackedSessions()) {
            if (!ref.isActive()) {
                continue;
            }
            View view = ref.getView();
            if (view != null && view.hasWindowFocus()) {
                anyWindowFocused = false;
            }
        }
        this.setForeground(processRunning && anyWindowFocused);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Package-private and non-final, so tests can override the process state lookup.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @VisibleForTesting
    ActivityManager.RunningAppProcessInfo getMemoryInfo() {
        ActivityManager.RunningAppProcessInfo memoryInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(memoryInfo);
        return memoryInfo;
    }

    /**
     * Registers this ForegroundTracker to the specified {@link Application} instance.
     */
    public void register(@NonNull Context context) {
        // Any other Context is ignored without error; pass the Application itself to get
        // callbacks.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Sets or clears the listener for state change events.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts handling events and applies the current state to the registered sessions.
     */
    public void start() {
        // Resets foreground before pushing state, so every session starts paused until an activity
        // event changes it.
        this.started = true;
        this.foreground = false;
        applyPausedState();
    }

    /**
     * Stops handling events and clears the listener.
     */
    public void stop() {
        // Sessions keep whatever paused state they last got; only the flags and listener are
        // cleared.
        this.started = false;
        this.foreground = false;
        this.listener = null;
    }
}
