/*
 * Platform services used for analytics: running work on the main thread, reading session, device,
 * user and country identifiers, and sending named events with an ObjectMap of parameters.
 */
package app.notifications;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;

public interface AnalyticsTracker {
    void runOnMainThread (Runnable runnable);
    String getSessionId ();
    String getDeviceId ();
    void trackEvent(AppsflyerEventName event, ObjectMap<String, Object> map);
    String getCountry ();
    String getUserId ();
}
