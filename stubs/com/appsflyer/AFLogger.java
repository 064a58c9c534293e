// Stand-in for the AppsFlyer SDK (com.appsflyer): not the vendor's code, only what this
// project calls. It sends nothing: it keeps the settings and the logged events, and reports an
// organic install as the conversion data.
package com.appsflyer;

public class AFLogger {
    public enum LogLevel {
        NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE
    }
}
