// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): not the vendor's code, only
// what this project calls. It uploads nothing: it keeps the custom keys and the recorded
// exceptions, and prints each recorded exception with the keys set at that moment.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private final List<Throwable> recordedExceptions = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable == null) return;
        recordedExceptions.add(throwable);
        System.err.println("Crash report (not sent) with keys " + customKeys + ":");
        throwable.printStackTrace();
    }

    public synchronized Map<String, String> getCustomKeys() {
        return new LinkedHashMap<>(customKeys);
    }

    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(recordedExceptions);
    }
}
