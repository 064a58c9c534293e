/*
 * Gives an analytics event's name as the simple name of its runtime class.
 */
package app.firebase;

import com.dralevia.robotopia.events.firebase.IFirebaseEvent;

public final class FirebaseEvents {

    public static String getEventName(IFirebaseEvent event) {
        return event.getClass().getSimpleName();
    }

}
