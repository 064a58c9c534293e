/*
 * Event carrying a movie script and the step index reached in it.
 */
package com.dralevia.robotopia.events;

import app.movie.MovieScript;

public class GameMovieStepEvent extends Event {
    private MovieScript movieScript;
    private int step;

    public MovieScript getMovieScript() {
        return movieScript;
    }

    /**
     * Defers only to the base reset, so movieScript and step keep their values when the instance
     * is reused.
     */
    @Override
    public void reset() {
        super.reset();
    }

    public int getStep() {
        return step;
    }

    public void setMovieScript(MovieScript movieScript) {
        this.movieScript = movieScript;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
