/*
 * Reports a caught exception together with either device and error strings or a string map of
 * extra details.
 */
package com.dralevia.robotopia.events.firebase.auto;

import java.util.HashMap;

public interface IfirebaseCrashlytics {

    public void logCustomException(Exception E, String device, String error);

    public void logCustomException(Exception E, HashMap<String, String> extraInfo);
}
