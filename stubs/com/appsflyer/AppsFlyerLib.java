// Stand-in for the AppsFlyer SDK (com.appsflyer): not the vendor's code, only what this
// project calls. It sends nothing: it keeps the settings and the logged events, and reports an
// organic install as the conversion data.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** One logged event: its name and a copy of its values. */
    public static class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private String devKey;
    private String hostPrefix = "";
    private String hostName = "";
    private AFLogger.LogLevel logLevel = AFLogger.LogLevel.NONE;
    private AppsFlyerConversionListener conversionListener;
    private boolean started;
    private final List<LoggedEvent> loggedEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized void setHost(String hostPrefix, String hostName) {
        this.hostPrefix = hostPrefix;
        this.hostName = hostName;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public synchronized void setLogLevel(AFLogger.LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /** Delay before the conversion data arrives, as an answer from the network would. */
    private static final long CONVERSION_DELAY_MILLIS = 3000L;

    /**
     * Starts once. The conversion data (an organic install) reaches the listener later, posted to
     * the main looper, as an answer from the network would be (under Robolectric, when the test
     * moves the looper's clock on).
     */
    public void start(Context context) {
        final AppsFlyerConversionListener listener;
        synchronized (this) {
            if (started) return;
            started = true;
            listener = conversionListener;
        }
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("af_status", "Organic");
            conversionData.put("is_first_launch", "true");
            listener.onConversionDataSuccess(conversionData);
        }, CONVERSION_DELAY_MILLIS);
    }

    public synchronized void setCustomerUserId(String id) {
        AppsFlyerProperties.getInstance().set(AppsFlyerProperties.APP_USER_ID, id);
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        loggedEvents.add(new LoggedEvent(eventName, eventValues == null ? new LinkedHashMap<>() : new LinkedHashMap<>(eventValues)));
    }

    public synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }
}
