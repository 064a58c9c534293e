// Stand-in for the AppsFlyer SDK (com.appsflyer): not the vendor's code, only what this
// project calls. It sends nothing: it keeps the settings and the logged events, and reports an
// organic install as the conversion data.
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

/** The SDK's string settings, e.g. "AppUserId" (the customer user id). */
public class AppsFlyerProperties {
    public static final String APP_USER_ID = "AppUserId";

    private static final AppsFlyerProperties instance = new AppsFlyerProperties();

    private final Map<String, String> values = new HashMap<>();

    public static AppsFlyerProperties getInstance() {
        return instance;
    }

    public synchronized String getString(String key) {
        return values.get(key);
    }

    public synchronized void set(String key, String value) {
        values.put(key, value);
    }
}
