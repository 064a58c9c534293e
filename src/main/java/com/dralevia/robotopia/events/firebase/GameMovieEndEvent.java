/*
 * Carries a MovieScript for whoever handles the event and reports a name through FirebaseEvents,
 * while adding nothing to the GameBundle.
 */
package com.dralevia.robotopia.events.firebase;

import app.firebase.FirebaseEvents;
import app.movie.MovieScript;
import com.dralevia.robotopia.events.Event;

public class GameMovieEndEvent extends Event implements IFirebaseEvent {

    private MovieScript movieScript;

    public MovieScript getMovieScript() {
        return movieScript;
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void getParams(GameBundle bundle) {

    }

    public void setMovieScript(MovieScript movieScript) {
        this.movieScript = movieScript;
    }
}
