/*
 * Reports a caught exception to Firebase Crashlytics along with custom key-value context for that
 * report.
 */
package app.platform;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralevia.robotopia.events.firebase.auto.IfirebaseCrashlytics;

import java.util.HashMap;

public class CrashlyticsLogger implements IfirebaseCrashlytics {
    @Override
    public void logCustomException(Exception e, HashMap<String, String> stringStringHashMap) {
        // Keys are set before recordException so they go with this report. An empty map records
        // the exception with no new keys.
        for (String key : stringStringHashMap.keySet()) {
            FirebaseCrashlytics.getInstance().setCustomKey(key, stringStringHashMap.get(key));
        }
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void logCustomException(Exception e, String keyHandGet, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(keyHandGet, value);
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
