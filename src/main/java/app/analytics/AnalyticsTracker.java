/*
 * Contract for recording player stats as strings and logging events.
 */
package app.analytics;

import com.dralevia.robotopia.events.firebase.IFirebaseEvent;

public interface AnalyticsTracker {
    void recordStat(PlayerStat stat, String numValStr);

    void logEvent(IFirebaseEvent event);

}
