/*
 * Carries no data; it only returns a name from FirebaseEvents and writes nothing into the
 * GameBundle.
 */
package com.dralevia.robotopia.events.firebase;

import app.firebase.FirebaseEvents;
import com.dralevia.robotopia.events.Event;

public class GameMovieSkipEvent extends Event implements IFirebaseEvent {

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle bundle) {

    }
}
