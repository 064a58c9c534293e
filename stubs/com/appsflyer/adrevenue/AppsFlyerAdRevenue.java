// Stand-in for the AppsFlyer SDK (com.appsflyer): not the vendor's code, only what this
// project calls. It sends nothing: it keeps the settings and the logged events, and reports an
// organic install as the conversion data.
package com.appsflyer.adrevenue;

import android.app.Application;

/** Ad-revenue reporting; set up once, reports nothing. */
public class AppsFlyerAdRevenue {
    private static AppsFlyerAdRevenue instance;

    private final Application application;

    private AppsFlyerAdRevenue(Application application) {
        this.application = application;
    }

    /** Throws IllegalStateException when set up a second time. */
    public static synchronized void initialize(AppsFlyerAdRevenue adRevenue) {
        if (instance != null) {
            throw new IllegalStateException("AppsFlyerAdRevenue is already initialized");
        }
        instance = adRevenue;
    }

    public static class Builder {
        private final Application application;

        public Builder(Application application) {
            this.application = application;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(application);
        }
    }
}
