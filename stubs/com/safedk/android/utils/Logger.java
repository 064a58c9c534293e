// Stand-in for the SafeDK logger (com.safedk.android.utils.Logger): not the vendor's code, only
// what this project calls. It prints the message.
package com.safedk.android.utils;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        System.out.println(message);
    }
}
