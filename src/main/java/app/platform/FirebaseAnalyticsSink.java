/*
 * Forwards game analytics events and player stats to Firebase Analytics. logEvent() lets the event
 * write its own parameters through a GameBundle adapter into an Android Bundle, then sends the
 * bundle under the event's name. recordStat() sets a user property named by the stat's label.
 */
package app.platform;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import app.analytics.AnalyticsTracker;
import app.analytics.PlayerStat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralevia.robotopia.events.firebase.GameBundle;
import com.dralevia.robotopia.events.firebase.IFirebaseEvent;

public class FirebaseAnalyticsSink implements AnalyticsTracker {

    private final FirebaseAnalytics firebaseAnalytics;

    /**
     * The Firebase instance is fetched once from the activity and reused for every call.
     */
    public FirebaseAnalyticsSink(Activity activity) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void logEvent(IFirebaseEvent event) {
        final Bundle bundle = new Bundle();
        Log.i("FIREBASE_ANALYTICS", "fireEvent: " + event.getName());
        // Each typed put goes straight into the Bundle method of the same type, so keys and values
        // pass through unchanged. The bundle is read right after getParams returns, for the second
        // log line and for the send.
        event.getParams(new GameBundle() {
            @Override
            public void putBoolean(String key, boolean value) {
                bundle.putBoolean(key, value);
            }

            @Override
            public void putFloat(String key, float value) {
                bundle.putFloat(key, value);
            }

            @Override
            public void putInt(String key, int value) {
                bundle.putInt(key, value);
            }

            @Override
            public void putLong(String key, long value) {
                bundle.putLong(key, value);
            }

            @Override
            public void putString(String key, String value) {
                bundle.putString(key, value);
            }
        });

        Log.i("FIREBASE_ANALYTICS", "fireEvent: " + bundle.toString());
        firebaseAnalytics.logEvent(event.getName(), bundle);
    }

    @Override
    public void recordStat(PlayerStat stat, String value) {
        Log.i("FIREBASE_ANALYTICS", "setUserProperties: " + stat.getLabel() + ": " + value);
        // The stat's label is the property name and the given string is its value.
        firebaseAnalytics.setUserProperty(stat.getLabel(), value);
    }
}
